package com.taobao.messagesdkwrapper.messagesdk.msg.model;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * Notice of the native engine that a conversation changed, carrying the conversation as it is now.
 */
@Keep
public class NtfConversationUpdate implements Serializable {

    private Conversation conversation;

    public NtfConversationUpdate() {
    }

    public NtfConversationUpdate(Conversation conversation) {
        this.conversation = conversation;
    }

    public Conversation getConversation() {
        return conversation;
    }

    @Override
    public String toString() {
        return "NtfConversationUpdate{" +
                "conversation=" + conversation +
                '}';
    }
}
