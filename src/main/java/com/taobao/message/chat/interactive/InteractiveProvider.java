package com.taobao.message.chat.interactive;

import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;

import java.util.List;
import java.util.Map;

/**
 * The likes and comments of messages (InteractiveService hands its calls to the one registered).
 */
public interface InteractiveProvider {

    void clearConversationLikeMessage(String serviceID, String targetId, String conversationCode, Map<String, Object> map, DataCallback<Boolean> callback);

    /** Likes the message: the like body, its conversation, the entity type, the group and the biz type. */
    void like(MsgCode msgCode, String forkMessageId, String converseId, String userId, String icon, String name, DataCallback callback);

    void unlike(MsgCode msgCode, DataCallback callback);

    void list(List<MsgCode> msgCodes, String converseId, Map<String, Object> option, DataCallback<List<Message>> callback);

    void sendComment(Map<String, Object> option, DataCallback callback);

    void pullComments(Map<String, Object> option, DataCallback callback);

    void pullLikes(Map<String, Object> option, DataCallback callback);

    void pullRemoteLikesAndComms(Map<String, Object> option, ConversationIdentifier conversationIdentifier, List<Message> messageList, DataCallback<Map<String, Map<String, String>>> callback);
}
