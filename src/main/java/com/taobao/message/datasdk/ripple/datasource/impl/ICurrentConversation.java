package com.taobao.message.datasdk.ripple.datasource.impl;

import com.taobao.message.service.inter.conversation.model.ConversationCode;

/**
 * Whether a conversation is the one open on screen.
 */
public interface ICurrentConversation {

    boolean isCurrentConversation(ConversationCode code);
}
