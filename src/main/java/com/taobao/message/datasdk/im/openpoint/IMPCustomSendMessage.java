package com.taobao.message.datasdk.im.openpoint;

import com.taobao.message.datasdk.im.openpoint.router.MPMessageSendData;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.tool.callback.DataCallback;

import java.util.List;

/**
 * A channel's own steps of sending: preparing the messages and what goes to the server (uploads
 * first); each returns whether it took the messages.
 */
public interface IMPCustomSendMessage {

    boolean prepareMsg(List<Message> messageList, DataCallback<List<Message>> callback);

    boolean processBeforeSendRemote(List<Message> messageList, DataCallback<List<MPMessageSendData>> callback);
}
