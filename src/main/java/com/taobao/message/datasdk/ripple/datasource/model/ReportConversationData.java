/*
 * Immutable except for conversations; type and name are fixed at construction.
 */
package com.taobao.message.datasdk.ripple.datasource.model;

import com.taobao.message.service.inter.conversation.model.Conversation;

import java.util.List;

/**
 * Conversations to report as one event: the event type and name, and the conversations.
 */
public class ReportConversationData {
    private String type;
    private String name;
    private List<Conversation> conversations;

    /**
     * Delegates with a null name, so getName() returns null for objects built this way.
     */
    public ReportConversationData(String type, List<Conversation> conversations) {
        this(type, null, conversations);
    }

    /**
     * Stores the list reference as given; later changes to the caller's list show up here.
     */
    public ReportConversationData(String type, String name, List<Conversation> conversations) {
        this.type = type;
        this.name = name;
        this.conversations = conversations;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public List<Conversation> getConversations() {
        return conversations;
    }

    /**
     * The only setter, so the conversation list can be swapped while type and name stay fixed.
     */
    public void setConversations(List<Conversation> conversations) {
        this.conversations = conversations;
    }
}
