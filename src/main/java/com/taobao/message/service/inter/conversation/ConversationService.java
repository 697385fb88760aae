/*
 * Declares the core conversation operations of one account: create, list by targets, by page or
 * all, delete, mark read, update, refresh, set input status, and enter or leave a conversation.
 * All results come back through DataCallback. Each list method takes a FetchStrategy, which picks
 * local data, remote data or both, and delivers the list wrapped in a Result.
 */
package com.taobao.message.service.inter.conversation;

import com.taobao.message.model.Result;
import com.taobao.message.service.inter.FetchStrategy;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.conversation.model.ConversationIdentifier;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.inter.tool.condition.Condition;
import com.taobao.message.service.inter.tool.support.EventChannelSupport;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import java.util.List;
import java.util.Map;

/**
 * 会话服务：列表、创建、删除、已读、更新、输入状态、进出会话。
 */
public interface ConversationService extends IdentifierSupport, EventChannelSupport {

    void createConversation(ConversationIdentifier conversationIdentifier, Map<String, Object> extInfo, DataCallback<Conversation> callback);

    /**
     * The FetchStrategy decides where the data comes from; with LOCAL_AND_REMOTE, local data is
     * given first and remote data after it.
     */
    void listConversationByTargets(List<ConversationIdentifier> conversationIdentifiers, FetchStrategy strategy, Condition condition, Map<String, Object> extInfo, DataCallback<Result<List<Conversation>>> callback);

    /**
     * Paging works by cursor: pass a Conversation as the position and pageSize as the page length.
     */
    void listConversation(FetchStrategy strategy, Conversation cursor, int pageSize, Map<String, Object> extInfo, Condition condition, DataCallback<Result<List<Conversation>>> callback);

    void listAllConversation(FetchStrategy strategy, Map<String, Object> extInfo, Condition condition, DataCallback<Result<List<Conversation>>> callback);

    /**
     * Takes a list of identifiers and answers with a List of Boolean rather than a single flag.
     */
    void deleteConversation(List<ConversationIdentifier> conversationIdentifiers, Map<String, Object> extInfo, DataCallback<List<Boolean>> callback);

    void deleteAllConversation(DataCallback<Boolean> callback);

    void markReaded(List<ConversationIdentifier> conversationIdentifiers, Map<String, Object> extInfo, DataCallback<List<Boolean>> callback);

    void markAllConversationReaded(Map<String, Object> extInfo, DataCallback<Boolean> callback);

    /**
     * Each identifier maps to its own map of changes, and the answer is keyed by
     * ConversationIdentifier as well.
     */
    void updateConversation(Map<ConversationIdentifier, Map<String, Object>> request, DataCallback<Map<ConversationIdentifier, Conversation>> callback);

    void refreshConversations(DataCallback<List<Conversation>> callback);

    void updateInputStatus(ConversationIdentifier conversationIdentifier, int inputStatus, DataCallback<Boolean> callback);

    /**
     * enterConversation and leaveConversation both answer with a raw Map.
     */
    void enterConversation(ConversationIdentifier conversationIdentifier, Map<String, Object> extInfo, DataCallback<Map> callback);

    void leaveConversation(ConversationIdentifier conversationIdentifier, Map<String, Object> extInfo, DataCallback<Map> callback);
}
