package com.taobao.messagesdkwrapper.messagesdk.msg.model;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * Where a message stands: its conversation and code, for a native lookup.
 */
@Keep
public class MsgLocate implements Serializable {

    private MsgCode code;
    private String cid;

    public MsgCode getCode() {
        return code;
    }

    public void setCode(MsgCode code) {
        this.code = code;
    }

    /** the conversation code of the message */
    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    @Override
    public String toString() {
        return "MsgLocate{code=" + code + ", cid='" + cid + "'}";
    }
}
