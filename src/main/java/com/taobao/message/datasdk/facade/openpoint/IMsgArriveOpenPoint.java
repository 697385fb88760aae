/*
 * Callback that receives each batch of arriving messages as a single list.
 */
package com.taobao.message.datasdk.facade.openpoint;

import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.List;

public interface IMsgArriveOpenPoint {
    public void onMessageArrive(List<Message> msgList);
}
