package com.taobao.message.datasdk.ripple.datasource.model;

import com.taobao.message.service.inter.conversation.model.ConversationCode;

import java.util.Map;

/**
 * Input of the conversation update chain: the values to set per conversation code, and the
 * content the chain produces (T).
 */
public class UpdateConversationData<T> {
    private Map<ConversationCode, Map<String, Object>> value;
    private T content;

    public Map<ConversationCode, Map<String, Object>> getValue() {
        return value;
    }

    public void setValue(Map<ConversationCode, Map<String, Object>> value) {
        this.value = value;
    }

    public T getContent() {
        return content;
    }

    public void setContent(T content) {
        this.content = content;
    }
}
