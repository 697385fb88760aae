package com.taobao.message.datasdk.ripple.adapter;

import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.tool.callback.DataCallback;

import java.util.List;
import java.util.Map;

/**
 * Where the sync layer hands in messages from the server: pushed, updated and pulled ones.
 */
public interface IMessageReceived {

    void onPushReceive(List<Message> messages, Map<String, Object> ext, DataCallback<Boolean> callback);

    void onPushUpdate(List<Message> messages, Map<String, Object> ext, DataCallback<Boolean> callback);

    void onPullReceive(List<Message> messages, Map<String, Object> ext, DataCallback<Boolean> callback);
}
