/*
 * Requires a non-null uid and allows a nullable notify id.
 */
package com.taobao.taobao.message.monitor.model

interface IDragParam {

    fun getUid(): String

    fun notifyId(): String?
}
