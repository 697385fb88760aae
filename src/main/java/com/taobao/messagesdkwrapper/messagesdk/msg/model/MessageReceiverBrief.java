/*
 * Serializable holder that pairs a conversation code with a map of receiver states keyed by
 * MsgCode. Setters fill it, and toString prints both fields.
 */
package com.taobao.messagesdkwrapper.messagesdk.msg.model;

import java.io.Serializable;
import java.util.Map;

public class MessageReceiverBrief implements Serializable{
    private String conversationCode;
    /**
     * The getter returns this same map reference, so changes a caller makes to it are seen by
     * every holder of this object.
     */
    private Map<MsgCode, MessageReceiverState> result;

    public String getConversationCode() {
        return conversationCode;
    }

    public Map<MsgCode, MessageReceiverState> getResult() {
        return result;
    }

    public void setConversationCode(String conversationCode) {
        this.conversationCode = conversationCode;
    }

    public void setResult(Map<MsgCode, MessageReceiverState> result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return "MessageReceiverBrief{" +
                "conversationCode='" + conversationCode + '\'' +
                ", result=" + result +
                '}';
    }
}
