/*
 * Interface for message operations: listing by conversation, tag, message code or condition, then
 * sending, resending, marking read, updating, deleting and revoking. Every call returns void and
 * gives its result through a DataCallback, and the batch calls take lists. Some callbacks get a
 * Result wrapper and others a bare list or map.
 */
package com.taobao.message.service.inter.message;

import com.taobao.message.model.Result;
import com.taobao.message.service.inter.FetchStrategy;
import com.taobao.message.service.inter.conversation.model.ConversationIdentifier;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.message.model.MsgCode;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.inter.tool.condition.Condition;
import com.taobao.message.service.inter.tool.support.EventChannelSupport;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import java.util.List;
import java.util.Map;

/**
 * 消息服务：列表、发送、重发、已读、更新、删除、撤回。
 */
public interface MessageService extends IdentifierSupport, EventChannelSupport {

    /**
     * Paged listing of one conversation: cursor is the message to page from, limit caps the count
     * and fetchType gives the direction or kind of fetch.
     */
    void listMessageByTarget(ConversationIdentifier conversationIdentifier, FetchStrategy fetchStrategy, Message cursor, int limit, FetchType fetchType, Condition condition, Map<String, Object> extInfo, DataCallback<Result<ListMessageResult>> callback);

    /**
     * Pages by tag in the same cursor-and-limit way but hands the callback a bare list without a
     * Result wrapper.
     */
    void listMessageByTag(String tag, Message cursor, int limit, FetchType fetchType, DataCallback<List<Message>> callback);

    /**
     * Looks up messages by MsgCode, whose equality uses both messageId and clientId.
     */
    void listMessageByMessageCode(List<MsgCode> msgCodes, FetchStrategy fetchStrategy, Condition condition, Map<String, Object> extInfo, DataCallback<Result<List<Message>>> callback);

    void listMessageByCondition(Condition condition, DataCallback<List<Message>> callback);

    void sendMessage(List<Message> messages, Map<String, Object> extInfo, DataCallback<Result<List<Message>>> callback);

    void reSendMessage(List<Message> messages, Map<String, Object> extInfo, DataCallback<Result<List<Message>>> callback);

    void setMessageReaded(List<Message> messages, DataCallback<List<Message>> callback);

    /**
     * Keyed by Message, with the field changes for each message as the value; the callback
     * receives a map from Message to Message.
     */
    void updateMessage(Map<Message, Map<String, Object>> updateContentMap, DataCallback<Map<Message, Message>> callback);

    /**
     * Gives a list of Booleans rather than a single flag; the delete-by-tag and delete-by-target
     * forms below do the same.
     */
    void deleteMessage(List<Message> messages, DataCallback<List<Boolean>> callback);

    void deleteMessageByTag(List<String> tags, Map<String, Object> extInfo, DataCallback<List<Boolean>> callback);

    /**
     * Takes whole ConversationIdentifiers, so all four of their fields take part in choosing the
     * conversation.
     */
    void deleteMessageByTarget(List<ConversationIdentifier> conversationIdentifiers, Map<String, Object> extInfo, DataCallback<List<Boolean>> callback);

    void revokeMessage(List<Message> messages, DataCallback<List<Message>> callback);
}
