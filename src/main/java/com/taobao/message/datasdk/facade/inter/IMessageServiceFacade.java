/*
 * Asynchronous contract for message operations: listing and paging messages, sending, resending,
 * revoking, deleting, updating, marking as read, searching, reading receiver lists and relaying
 * events. No method returns a value; each result or failure is delivered through its DataCallback,
 * and most calls also take a params map of extra options. Event listeners are registered and
 * removed in pairs, and postEvent is the way to push an Event into the same channel.
 */
package com.taobao.message.datasdk.facade.inter;

import com.taobao.message.datasdk.facade.IDataSDKLifecycle;
import com.taobao.message.kit.tools.event.Event;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.internal.tool.support.IdentifierSupport;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.msg.MessageService;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.FetchType;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageFilter;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageReceiverBrief;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageReceiverDetail;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageResult;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageUpdateData;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgLocate;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SearchMessageResult;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SearchMessageRule;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel;

import java.util.List;
import java.util.Map;

public interface IMessageServiceFacade extends IdentifierSupport, IDataSDKLifecycle {
    /**
     * Lists messages of one conversation code; startMessage, count and fetchType choose the page,
     * and the page arrives as a MessageResult.
     */
    void listMessageByConversationCode(String conversationCode, Message startMessage, int count, FetchType fetchType, Map<String, Object> params, DataCallback<MessageResult> callback);

    /**
     * Same paging as the conversation listing, but for a target string narrowed by a
     * MessageFilter.
     */
    void listMessageByFilter(String target, MessageFilter filter, Message startMessage, int count, FetchType fetchType, Map<String, Object> params, DataCallback<MessageResult> callback);

    /**
     * Pages through messages grouped under a tag instead of a conversation.
     */
    void listMessageByTag(String tag, Message startMessage, int count, FetchType fetchType, Map<String, Object> params, DataCallback<MessageResult> callback);

    /**
     * Looks up specific messages by their MsgLocate entries rather than by paging.
     */
    void listMessageByMessageCode(List<MsgLocate> msgLocateList, Map<String, Object> params, DataCallback<List<Message>> callback);

    void sendMessages(List<SendMessageModel> messages, Map<String, Object> params, DataCallback<List<Message>> callback);

    /**
     * Takes the same SendMessageModel input as sendMessages; the result type is likewise the list
     * of resulting messages.
     */
    void sendLocalMessages(List<SendMessageModel> messages, Map<String, Object> params, DataCallback<List<Message>> callback);

    /**
     * The result maps each message's MsgCode to a Boolean, so callers can see per-message success
     * in a batch.
     */
    void revokeMessage(List<Message> message, Map<String, Object> params, DataCallback<Map<MsgCode, Boolean>> callback);

    void deleteMessage(List<Message> message, Map<String, Object> params, DataCallback<Map<MsgCode,Boolean>> callback);

    /**
     * Results are keyed by conversation code, one Boolean per code in the input list.
     */
    void deleteMessageByConversationCodes(List<String> conversationCodes, Map<String, Object> params, DataCallback<Map<String, Boolean>> callback);

    /**
     * Results are keyed by tag, one Boolean per tag.
     */
    void deleteMessageByTags(List<String> tags, Map<String, Object> params, DataCallback<Map<String, Boolean>> callback);

    void reSendMessage(List<Message> message, Map<String, Object> params, DataCallback<List<Message>> callback);

    /**
     * A listener added here should be removed with removeEventListener when no longer needed.
     */
    void addEventListener(MessageService.EventListener eventListener);

    void removeEventListener(MessageService.EventListener eventListener);

    void postEvent(Event event);

    /**
     * Brief receiver data is requested for several message codes at once; the detail call below
     * takes a single MsgCode.
     */
    void listMessageReceiverBrief(String target, List<MsgCode> messageCode, FetchStrategy fetchStrategy, Map<String, Object> params, DataCallback<MessageReceiverBrief> callback);

    void listMessageReceiverDetail(String target, MsgCode msgCode, FetchStrategy fetchStrategy, Map<String, Object> params, DataCallback<MessageReceiverDetail> callback);

    void searchMessage(SearchMessageRule searchRule, Map<String, Object> params, DataCallback<SearchMessageResult> callback);

    /**
     * The callback receives a list of MessageUpdateData, the same type as the input.
     */
    void updateMessage(List<MessageUpdateData> updateDataList, Map<String, Object> params, DataCallback<List<MessageUpdateData>> callback);

    void setMessageReaded(List<Message> messageList, Map<String, Object> params, DataCallback<List<Message>> callback);
}
