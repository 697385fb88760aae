/*
 * Interface for the remote side of message operations: paging a conversation or a tag from a
 * cursor message, looking messages up by code, and the writes (send, resend, mark read, delete,
 * revoke, update). Results come back through a DataCallback rather than as return values, and
 * through IdentifierSupport each adapter also carries an identifier.
 */
package com.taobao.message.datasdk.kit.provider.ripple;

import com.taobao.message.service.inter.conversation.model.ConversationCode;
import com.taobao.message.service.inter.message.FetchType;
import com.taobao.message.service.inter.message.ListMessageResult;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.message.model.MsgCode;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import java.util.List;
import java.util.Map;

/**
 * The server side of messages for one data source type. Each call returns whether the adapter
 * took the request.
 */
public interface IRippleMessageAdapter extends IdentifierSupport {

    /**
     * Takes no arguments and returns nothing, so any setup state lives inside the implementation.
     */
    void initialize();

    void uninitialize();

    /**
     * The cursor message, itemSize and fetchType describe the page wanted; filter and header are
     * free-form maps passed through unchanged.
     */
    boolean listMessageByConversationCodeRemote(ConversationCode conversationCode, Message cursor, int itemSize, FetchType fetchType, Map<String, Object> filter, Map<String, Object> header, DataCallback<ListMessageResult> callback);

    boolean listMessageByTagRemote(String tag, Message cursor, int itemSize, FetchType fetchType, Map<String, Object> filter, DataCallback<List<Message>> callback);

    boolean listMessageByMessageCodeRemote(List<MsgCode> msgCodes, DataCallback<List<Message>> callback);

    boolean sendMessageRemote(List<Message> messages, Map<String, Object> header, DataCallback<List<Message>> callback);

    boolean reSendMessageRemote(List<Message> messages, Map<String, Object> header, DataCallback<List<Message>> callback);

    boolean setMessageReadedRemote(List<Message> messages, DataCallback<List<Message>> callback);

    /**
     * Unlike the other writes, the callback gets one Boolean per message instead of the messages.
     */
    boolean deleteMessageRemote(List<Message> messages, DataCallback<List<Boolean>> callback);

    boolean revokeMessageRemote(List<Message> messages, DataCallback<List<Message>> callback);

    /**
     * Each key is a message and its value holds the fields to change; the callback gets a map of
     * the same shape.
     */
    boolean updateMessageRemote(Map<Message, Map<String, Object>> messageMap, DataCallback<Map<Message, Map<String, Object>>> callback);
}
