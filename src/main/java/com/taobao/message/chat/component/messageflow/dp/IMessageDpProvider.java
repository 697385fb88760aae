/*
 * Hands out a MessageDataProvider for each conversation and string of dp types, and takes
 * providers back for recycling. It also preloads messages into a provider, clears all providers
 * and reports whether it is in a downgrade state.
 */
package com.taobao.message.chat.component.messageflow.dp;

import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;

public interface IMessageDpProvider {
    MessageDataProvider getMessageDataProvider(Conversation conversation, String dpTypes);

    void recycleMessageDataProvider(MessageDataProvider messageDataProvider);

    void preloadMessage(String targetId, String messageBizType, MessageDataProvider messageDataProvider);

    void init();

    void countDpRate(Conversation conversation, String dpTypes);

    boolean isDowngrade();

    void clearAllDp();
}
