/*
 * Groups the message hits of one conversation: that conversation's view data, a hit count and a
 * list of the matching messages.
 */
package com.taobao.message.search.engine.module;

import java.util.List;

/**
 * 一个会话里命中的消息：会话、命中总数和（最多一页的）消息
 */
public class MessageSearchModelWap {

    private ConversationViewMapFts conversationViewMapFts;
    /**
     * Set on its own and not derived from the list, so it can be larger than messageFtsList.size()
     * when only one page of hits is loaded.
     */
    private int messageCount;
    private List<MessageFts> messageFtsList;

    public ConversationViewMapFts getConversationViewMapFts() {
        return conversationViewMapFts;
    }

    public void setConversationViewMapFts(ConversationViewMapFts conversationViewMapFts) {
        this.conversationViewMapFts = conversationViewMapFts;
    }

    public int getMessageCount() {
        return messageCount;
    }

    public void setMessageCount(int messageCount) {
        this.messageCount = messageCount;
    }

    public List<MessageFts> getMessageFtsList() {
        return messageFtsList;
    }

    public void setMessageFtsList(List<MessageFts> messageFtsList) {
        this.messageFtsList = messageFtsList;
    }

}
