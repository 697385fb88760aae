/*
 * Pairs a list of conversations with a cleanLocalData flag and a newConvDelete flag, all public.
 */
package com.taobao.message.datasdk.ripple.datasource.model;

import com.taobao.message.service.inter.conversation.model.Conversation;

import java.util.List;

public class ConversationSaveData {

    public List<Conversation> conversations;

    public boolean cleanLocalData;
    /**
     * Starts false, so the two-argument constructor leaves it off; only the three-argument
     * constructor or a direct write turns it on.
     */
    public boolean newConvDelete = false;

    public ConversationSaveData(List<Conversation> conversations,boolean cleanLocalData) {
        this.conversations = conversations;
        this.cleanLocalData = cleanLocalData;
    }

    public ConversationSaveData(List<Conversation> conversations,boolean cleanLocalData, boolean newConvDelete) {
        this.conversations = conversations;
        this.cleanLocalData = cleanLocalData;
        this.newConvDelete = newConvDelete;
    }
}
