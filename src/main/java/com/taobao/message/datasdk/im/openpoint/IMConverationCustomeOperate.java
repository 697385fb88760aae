package com.taobao.message.datasdk.im.openpoint;

import com.taobao.message.service.inter.conversation.model.Conversation;

import java.util.Map;

/**
 * A channel's own steps when a conversation is entered or left; each returns whether it took them.
 */
public interface IMConverationCustomeOperate {

    boolean enterConversation(Conversation conversation, Map<String, Object> extra);

    boolean leaveConversation(Conversation conversation, Map<String, Object> extra);
}
