/*
 * Adds a trace id to login extras whenever the trace is colored.
 */
package com.taobao.taobao.message.monitor.helper

class LoginFullLinkHelper(userId: String) : AbsFullLinkHelper(userId) {

    fun buildLoginExtras(map: Map<String, Any?>?): Map<String, Any?> {
        return attachTraceId(map)
    }
}
