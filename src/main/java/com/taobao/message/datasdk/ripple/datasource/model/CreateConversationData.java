/*
 * Plain holder with no constructor arguments; both fields start null and are set through setters.
 */
package com.taobao.message.datasdk.ripple.datasource.model;

import com.taobao.message.service.inter.conversation.model.ConversationIdentifier;

import java.util.Map;

/**
 * The conversation to create and the caller's extInfo.
 */
public class CreateConversationData {
    /**
     * Null until setConversationIdentifier is called, so readers must allow for null.
     */
    private ConversationIdentifier conversationIdentifier;
    /**
     * Stored by reference; later changes to the caller's map show up here.
     */
    private Map<String, Object> extInfo;

    public ConversationIdentifier getConversationIdentifier() {
        return conversationIdentifier;
    }

    public void setConversationIdentifier(ConversationIdentifier conversationIdentifier) {
        this.conversationIdentifier = conversationIdentifier;
    }

    public Map<String, Object> getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(Map<String, Object> extInfo) {
        this.extInfo = extInfo;
    }
}
