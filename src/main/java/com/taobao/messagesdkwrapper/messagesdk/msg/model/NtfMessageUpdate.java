package com.taobao.messagesdkwrapper.messagesdk.msg.model;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * Notice of the native engine that a message changed.
 */
@Keep
public class NtfMessageUpdate implements Serializable {
    private Message message;

    public NtfMessageUpdate(Message message) {
        this.message = message;
    }

    public Message getMessage() {
        return message;
    }
}
