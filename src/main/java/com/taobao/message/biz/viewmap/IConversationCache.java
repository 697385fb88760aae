package com.taobao.message.biz.viewmap;

import com.taobao.message.service.inter.conversation.model.Conversation;

/**
 * The conversations kept in memory, looked up by the peer's id, account type and biz type.
 */
public interface IConversationCache {

    Conversation getConversation(String targetId, String targetType, String bizType);
}
