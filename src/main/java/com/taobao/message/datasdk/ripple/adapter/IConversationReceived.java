package com.taobao.message.datasdk.ripple.adapter;

import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.tool.callback.DataCallback;

import java.util.List;
import java.util.Map;

/**
 * Where the sync layer hands in conversations from the server: pushed ones and pulled ones.
 */
public interface IConversationReceived {

    void onPushReceive(List<Conversation> conversations, Map<String, Object> extInfo, DataCallback<Boolean> callback);

    void onPullReceive(List<Conversation> conversations, Map<String, Object> extInfo, DataCallback<Boolean> callback);
}
