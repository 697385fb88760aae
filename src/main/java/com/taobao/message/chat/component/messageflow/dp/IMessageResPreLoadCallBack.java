/*
 * Completion callback that carries the list of messages whose resources have finished pre-loading.
 */
package com.taobao.message.chat.component.messageflow.dp;

import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.List;

public interface IMessageResPreLoadCallBack {
    void onMessageResLoadComplete(final List<Message> messages);
}
