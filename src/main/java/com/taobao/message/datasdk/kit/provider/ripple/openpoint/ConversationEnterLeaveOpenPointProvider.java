package com.taobao.message.datasdk.kit.provider.ripple.openpoint;

import com.taobao.message.service.inter.conversation.model.Conversation;

import java.util.Map;

/**
 * Business steps when a conversation is opened or closed; each returns whether it handled it.
 */
public interface ConversationEnterLeaveOpenPointProvider {

    boolean enterConversation(Conversation conversation, Map<String, Object> params);

    boolean leaveConversation(Conversation conversation, Map<String, Object> params);
}
