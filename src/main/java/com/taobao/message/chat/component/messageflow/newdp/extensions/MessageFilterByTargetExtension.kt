/*
 * Drops messages that belong to another conversation before they are added to memory, keeping only
 * those whose conversation code matches the runtime context's current conversation.
 */
package com.taobao.message.chat.component.messageflow.newdp.extensions

import com.taobao.message.chat.component.messageflow.newdp.AbsMessageDataProviderExtension
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message

/**
 *  按当前会话过滤消息
 */
class MessageFilterByTargetExtension : AbsMessageDataProviderExtension() {

    override fun onAddMessageToMemoryBefore(messages: List<Message>): List<Message> {

        //只保留属于当前会话的消息
        return messages.filter {
            // An empty input yields an empty list.
            runtimeContext.conversation.conversationCode.equals(it.conversationCode)
        }
    }
}
