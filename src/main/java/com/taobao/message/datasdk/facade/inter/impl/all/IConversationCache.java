package com.taobao.message.datasdk.facade.inter.impl.all;

import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;

import java.util.Collection;
import java.util.List;

/**
 * The conversations of an account kept in memory, looked up by code or by target and business type.
 */
public interface IConversationCache {

    Collection<Conversation> getAllConversations();

    Conversation getConversation(String conversationCode);

    Conversation getConversation(String targetId, String targetType, String bizType);

    List<Conversation> getConversationList(List<String> conversationCodeList);

    /**
     * The conversations of the codes; those not cached are fetched through the conversation service
     * of the given channel type.
     */
    void getConversationList(List<String> conversationCodeList, boolean needComposeViewMapData, DataCallback<List<Conversation>> dataCallback, String identify);
}
