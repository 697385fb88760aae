package com.taobao.messagesdkwrapper.messagesdk.msg.model;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * Notice of the native engine that a message was deleted or revoked.
 */
@Keep
public class NtfMessageStatusUpdate implements Serializable {
    private MsgCode code;

    public NtfMessageStatusUpdate(MsgCode code) {
        this.code = code;
    }

    public MsgCode getCode() {
        return code;
    }
}
