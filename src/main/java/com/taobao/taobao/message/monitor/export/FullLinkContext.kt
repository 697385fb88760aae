/*
 * Mutable trace state passed between threads by FullLinkManager; every field has a default, so no
 * arguments are needed.
 */
package com.taobao.taobao.message.monitor.export

data class FullLinkContext(
        var typeId: Int = -1,
        var traceType: String = "",
        var subTraceType: String = "",
        var traceId: String = "",
        var lastStepId: String = "",
        var userId: String = "",
        var needPersistence: Boolean = true,
        var needLocalMonitor: Boolean = false
)
