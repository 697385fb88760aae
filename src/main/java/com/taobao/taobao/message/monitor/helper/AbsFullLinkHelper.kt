/*
 * Base for helpers that decide whether an operation gets a full-link trace id. A trace is colored
 * when the user is whitelisted or the trace-id strategy colors the newly generated id.
 */
package com.taobao.taobao.message.monitor.helper

import com.taobao.taobao.message.monitor.MonitorUtil
import com.taobao.taobao.message.monitor.color.TraceIdFullLinkColorStrategy
import com.taobao.taobao.message.monitor.color.WhiteListColorStrategy

import java.util.LinkedHashMap

abstract class AbsFullLinkHelper(private val userId: String) {

    protected fun isFullLinkColored(traceId: String): Boolean {
        return WhiteListColorStrategy.isUserWhiteListed(userId) || TraceIdFullLinkColorStrategy.isTraceIdColored(traceId)
    }

    /**
     * 处理traceId有关额信息
     *
     * @param map extras
     * @return map
     */
    protected fun attachTraceId(map: Map<String, Any?>?): Map<String, Any?> {
        var traceId = MonitorUtil.generateUuid()

        // When the trace is not colored, the caller's map is returned unchanged, or a new empty
        // map is returned when it is null.
        return if (!isFullLinkColored(traceId)) {
            map ?: LinkedHashMap()
        } else {
            // A colored id gets a leading underscore, so abc becomes _abc. It goes into a copy,
            // which leaves the caller's map untouched.
            traceId = "_$traceId"

            LinkedHashMap<String, Any?>()
                .apply {
                    map?.let { putAll(it) }
                    put("trace_id", traceId)
                }
        }
    }
}
