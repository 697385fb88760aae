package com.taobao.message.datasdk.facade.inter.impl.all;

import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;

/**
 * Tells the conversation cache whether a conversation may be answered from memory.
 */
public interface ICheckConversation {

    boolean useLocalConversation(ConversationIdentifier identifier);
}
