/*
 * Pre-loads resources for a conversation's messages, using extra params. dealMessageRes gives no
 * completion signal. syncDealMessageRes reports back through a callback when it is done.
 * isDowngrade reports whether the provider is in a downgraded state.
 */
package com.taobao.message.chat.component.messageflow.dp;

import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.List;
import java.util.Map;

/**
 * Description:消息资源预加载Provider
 */

public interface IMessageResPreLoadProvider {
    void dealMessageRes(Conversation conversation, Map<String, Object> params, List<Message> messages);

    /**
     * 带有callback，只用于消息过滤之前的特定消息资源处理
     * @param conversation
     * @param params
     * @param messages
     * @param iMessageResPreLoadCallBack
     */
    void syncDealMessageRes(Conversation conversation, Map<String, Object> params, List<Message> messages,IMessageResPreLoadCallBack iMessageResPreLoadCallBack);

    boolean isDowngrade();
}
