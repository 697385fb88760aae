package com.taobao.messagesdkwrapper.messagesdk.msg.model;

import android.support.annotation.Keep;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A change to one conversation, named by its code: the values to set, keyed by field path
 * (for example "conversationContent.draft" or "localExt").
 */
@Keep
public class ConversationUpdateWithCCode implements Serializable {

    private String conversationCode;
    private Map<String, Object> data = new HashMap<>();

    public String getConversationCode() {
        return conversationCode;
    }

    public Map<String, Object> getData() {
        return data;
    }

    public void setConversationCode(String conversationCode) {
        this.conversationCode = conversationCode;
    }

    public void setDataValue(String key, Object value) {
        data.put(key, value);
    }

    @Override
    public String toString() {
        return "ConversationUpdateWithCCode{" +
                "conversationCode='" + conversationCode + '\'' +
                ", data=" + data +
                '}';
    }
}
