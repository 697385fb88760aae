package com.taobao.message.datasdk.kit.provider.ripple.openpoint;

import com.taobao.message.datasdk.kit.provider.ripple.ListMessageData;
import com.taobao.message.datasdk.kit.provider.ripple.LocalAndRemoteMessage;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.tool.callback.DataCallback;

import java.util.List;

/**
 * Fetches older (roaming) messages for a list query; returns whether it took the query.
 */
public interface MessageListRoamOpenPointProvider {

    boolean handle(ListMessageData<List<Message>> listMessageData, DataCallback<ListMessageData<LocalAndRemoteMessage<Message>>> result);
}
