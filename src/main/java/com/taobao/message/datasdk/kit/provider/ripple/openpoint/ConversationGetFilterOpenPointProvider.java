/*
 * A single-method hook; the returned list, not the input list, is what the caller goes on with.
 */
package com.taobao.message.datasdk.kit.provider.ripple.openpoint;

import com.taobao.message.service.inter.conversation.model.Conversation;

import java.util.List;

/**
 * Filters the conversations a get returns.
 */
public interface ConversationGetFilterOpenPointProvider {

    List<Conversation> filter(List<Conversation> source);
}
