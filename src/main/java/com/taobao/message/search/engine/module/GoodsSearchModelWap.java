/*
 * Pairs one matched goods message with its conversation. MessageMergeProfileHelper groups these
 * pairs by conversation object before composing profiles.
 */
package com.taobao.message.search.engine.module;

/**
 * 命中的一条宝贝消息和它所在的会话
 */
public class GoodsSearchModelWap {

    /**
     * Holds one message per object, whereas a MessageSearchModelWap holds a list for its
     * conversation.
     */
    private MessageFts messageFts;
    private ConversationViewMapFts conversationViewMapFts;

    public MessageFts getMessageFts() {
        return messageFts;
    }

    public void setMessageFts(MessageFts messageFts) {
        this.messageFts = messageFts;
    }

    public ConversationViewMapFts getConversationViewMapFts() {
        return conversationViewMapFts;
    }

    public void setConversationViewMapFts(ConversationViewMapFts conversationViewMapFts) {
        this.conversationViewMapFts = conversationViewMapFts;
    }
}
