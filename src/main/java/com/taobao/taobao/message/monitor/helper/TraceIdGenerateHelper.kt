/*
 * Returns a new id, with a leading underscore when the user or the id is colored, matching
 * attachTraceId.
 */
package com.taobao.taobao.message.monitor.helper

import com.taobao.taobao.message.monitor.MonitorUtil

class TraceIdGenerateHelper(userId: String) : AbsFullLinkHelper(userId) {

    fun generateTraceId(): String {
        val traceId = MonitorUtil.generateUuid()

        return if (!isFullLinkColored(traceId)) {
            traceId
        } else {
            "_$traceId"
        }
    }
}
