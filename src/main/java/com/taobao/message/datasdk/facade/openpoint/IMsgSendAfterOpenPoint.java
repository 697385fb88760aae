/*
 * Callback that receives the send-progress records for a whole batch of messages at once.
 */
package com.taobao.message.datasdk.facade.openpoint;

import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageProgress;

import java.util.List;

/**
 * 消息发送完成
 */
public interface IMsgSendAfterOpenPoint {
    public void onMsgSended(List<SendMessageProgress> msgList);
}
