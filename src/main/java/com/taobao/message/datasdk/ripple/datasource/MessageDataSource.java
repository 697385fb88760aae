/*
 * Declares the operations of a local message store: listing by conversation, tag, message code or
 * condition, counting, sending and resending, updating, marking read, deleting and revoking. It
 * also takes on the event-channel and identifier contracts of the two interfaces it extends. Every
 * operation returns its result through a DataCallback rather than a return value, so results
 * arrive asynchronously.
 */
package com.taobao.message.datasdk.ripple.datasource;

import com.taobao.message.model.Result;
import com.taobao.message.service.inter.FetchStrategy;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.message.FetchType;
import com.taobao.message.service.inter.message.ListMessageResult;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.message.model.MsgCode;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.inter.tool.condition.Condition;
import com.taobao.message.service.inter.tool.support.EventChannelSupport;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import java.util.List;
import java.util.Map;

/**
 * The local message store of one account and data source type, registered in GlobalContainer.
 */
public interface MessageDataSource extends EventChannelSupport, IdentifierSupport {

    /**
     * fromMsg, count and fetchType say where listing starts, how many messages to fetch and in
     * which direction; the result comes wrapped in a Result of ListMessageResult.
     */
    void listMessageByConversation(Conversation conversation, FetchStrategy fetchStrategy, Message fromMsg, int count, FetchType fetchType, Condition condition, Map<String, Object> params, DataCallback<Result<ListMessageResult>> callback);

    void listMessageByTag(String tag, Message fromMsg, int count, FetchType fetchType, DataCallback<List<Message>> callback);

    /**
     * Results come back as a list of Booleans, one per input list entry.
     */
    void deleteMessageByTag(List<String> tags, Map<String, Object> params, DataCallback<List<Boolean>> callback);

    /**
     * Unlike listMessageByCondition, this takes a FetchStrategy and wraps its list in a Result.
     */
    void listMessageByMessageCode(List<MsgCode> msgCodes, FetchStrategy fetchStrategy, Condition condition, Map<String, Object> params, DataCallback<Result<List<Message>>> callback);

    void listMessageByCondition(Condition condition, DataCallback<List<Message>> callback);

    void countMessageByCondition(Condition condition, DataCallback<Long> callback);

    /**
     * Results come back as a Result of a message list.
     */
    void sendMessage(List<Message> messages, Map<String, Object> params, DataCallback<Result<List<Message>>> callback);

    void reSendMessage(List<Message> messages, Map<String, Object> params, DataCallback<Result<List<Message>>> callback);

    /**
     * The input maps each message to a map of field values; the callback gets a map keyed by
     * Message.
     */
    void updateMessage(Map<Message, Map<String, Object>> value, DataCallback<Map<Message, Message>> callback);

    void setMessageReaded(List<Message> messages, DataCallback<List<Message>> callback);

    /**
     * Results come back as a list of Booleans rather than a single flag.
     */
    void deleteMessage(List<Message> messages, DataCallback<List<Boolean>> callback);

    void deleteMessageByConversation(List<Conversation> conversations, Map<String, Object> params, DataCallback<List<Boolean>> callback);

    void revokeMessage(List<Message> messages, DataCallback<List<Message>> callback);
}
