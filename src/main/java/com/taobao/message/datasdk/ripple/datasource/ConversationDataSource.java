/*
 * Declares the asynchronous conversation operations of the ripple data layer: create, list by
 * several keys, delete, mark read, update, refresh, input status, enter/leave and clearing
 * at-messages. Every method returns void and reports its outcome through a DataCallback. The
 * implementation shown checks inputs, reports bad ones through onError, and otherwise passes a
 * request object to a chain executor. Through the event-channel and identifier support it extends,
 * each instance carries an identifier and type and can broadcast events to listeners.
 */
package com.taobao.message.datasdk.ripple.datasource;

import com.taobao.message.model.Result;
import com.taobao.message.service.inter.FetchStrategy;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.conversation.model.ConversationCode;
import com.taobao.message.service.inter.conversation.model.ConversationIdentifier;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.inter.tool.condition.Condition;
import com.taobao.message.service.inter.tool.support.EventChannelSupport;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import java.util.List;
import java.util.Map;

/**
 * @ClassName:ConversationDataSource
 * @PackageName:com.taobao.message.datasdk.ripple.datasource
 */

public interface ConversationDataSource extends EventChannelSupport, IdentifierSupport {

    void createConversation(ConversationIdentifier identifier, Map<String, Object> extInfo, DataCallback<Conversation> callback);

    /**
     * Results come wrapped in Result. The implementation rejects a null or empty target list and
     * runs on the caller's thread when extInfo maps run_in_current_thread to true.
     */
    void listConversationByTargets(List<ConversationIdentifier> targets, FetchStrategy strategy, Condition ext, Map<String, Object> extInfo, DataCallback<Result<List<Conversation>>> callback);

    void listConversationByConversationCode(List<ConversationCode> conversationCodes, Map<String, Object> extInfo, DataCallback<List<Conversation>> callback);

    /**
     * Unlike the other methods, the callback comes before extInfo here. The implementation rejects
     * a size of zero or less through onError.
     */
    void listConversation(FetchStrategy strategy, Conversation startSessionId, int size, Condition condition, DataCallback<Result<List<Conversation>>> callback, Map<String, Object> extInfo);

    /**
     * The implementation always puts needComposeData=true into extInfo, creating the map when it
     * is null.
     */
    void listAllConversation(FetchStrategy strategy, Condition condition, Map<String, Object> extInfo, DataCallback<List<Conversation>> callback);

    void deleteConversation(List<ConversationCode> conversationCodes, Map<String, Object> extInfo, DataCallback<List<Boolean>> callback);

    void deleteAllConversation(DataCallback<Boolean> callback);

    void markReaded(List<ConversationCode> conversationCodes, Map<String, Object> extInfo, DataCallback<List<Boolean>> callback);

    void markAllConversationReaded(Map<String, Object> extInfo, DataCallback<Boolean> callback);

    void updateConversation(Map<ConversationCode, Map<String, Object>> values, DataCallback<Map<ConversationCode, Conversation>> callback);

    void listConversationByCondition(Condition condition, DataCallback<List<Conversation>> callback);

    void refreshConversations(DataCallback<List<Conversation>> callback);

    void updateInputStatus(ConversationCode code, int status, DataCallback<Boolean> callback);

    /**
     * In the implementation, entering records the conversation as current until leaveConversation
     * removes it, which is what isCurrentConversation reports.
     */
    void enterConversation(Conversation conversation, Map<String, Object> extInfo, DataCallback<Map> callback);

    void leaveConversation(Conversation conversation, Map<String, Object> extInfo, DataCallback<Map> callback);

    void clearConversationAtMessage(List<Conversation> conversations, DataCallback<List<Conversation>> callback);

}
