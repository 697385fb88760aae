package com.taobao.message.datasdk.facade.inter;

/**
 * Base of the conversation listeners that take the composed conversation data (the facade hands
 * them the conversations after its data compose step).
 */
public abstract class AbstractConversationEventListenerWithDataCompose implements ConversationEventListenerWithDataCompose {
}
