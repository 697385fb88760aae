package com.taobao.messagesdkwrapper.messagesdk.msg.model;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * Notice of the native engine that the read state of a message changed.
 */
@Keep
public class NtfMessageReadState implements Serializable {
    private MsgCode code;
    private MessageReceiverState state;

    public MsgCode getCode() {
        return code;
    }

    public MessageReceiverState getState() {
        return state;
    }
}
