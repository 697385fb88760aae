/*
 * Builds conversation extras; only a non-empty identifier list can receive a trace id, and an
 * empty list returns the given map or an empty one.
 */
package com.taobao.taobao.message.monitor.helper

import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier

import java.util.LinkedHashMap

class ConversationFullLinkHelper(userId: String) : AbsFullLinkHelper(userId) {

    fun buildConversationExtras(
            identifiers: List<ConversationIdentifier>,
            map: Map<String, Any?>?): Map<String, Any?> {

        return if (identifiers.isEmpty()) {
            map ?: LinkedHashMap<String, Any?>()
        } else {
            return attachTraceId(map)
        }
    }
}
