/*
 * Builds extras for received and outgoing messages. Both methods skip tracing when the list is
 * empty. Otherwise they call attachTraceId, and when a trace_id was added they set isPrint to 3 in
 * the ext map of every message.
 */
package com.taobao.taobao.message.monitor.helper

import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel

import java.util.LinkedHashMap

class MessageFullLinkHelper(userId: String) : AbsFullLinkHelper(userId) {

    fun buildMessageExtras(messages: List<Message>,
                           map: Map<String, Any?>?): Map<String, Any?> {

        return if (messages.isEmpty()) {
            map ?: LinkedHashMap()
        } else {
            val result = attachTraceId(map)

            // trace_id is present only for a colored trace, so the messages of an uncolored batch
            // are left unchanged.
            if (result.containsKey("trace_id")) {
                messages.forEach { message ->
                    if (message.ext == null) {
                        message.ext = LinkedHashMap()
                    }

                    val ext = message.ext

                    ext["isPrint"] = "3"
                }
            }

            result
        }
    }

    fun buildSendMessageExtras(messages: List<SendMessageModel>,
                               map: Map<String, Any?>?): Map<String, Any?> {

        return if (messages.isEmpty()) {
            map ?: LinkedHashMap()
        } else {
            val result = attachTraceId(map)

            if (result.containsKey("trace_id")) {
                messages.forEach { model ->
                    if (model.ext == null) {
                        model.ext = LinkedHashMap()
                    }

                    val ext = model.ext

                    ext["isPrint"] = "3"
                }
            }

            result
        }
    }

}
