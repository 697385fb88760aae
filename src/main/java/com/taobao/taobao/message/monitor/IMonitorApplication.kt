/*
 * Exposes versions, identifiers, login and network codes, and status flags to a monitor.
 */
package com.taobao.taobao.message.monitor

interface IMonitorApplication {
    /**
     * Every method here returns a nullable type, so an implementation may answer null for any of
     * them.
     */
    fun appVersion(): String?

    fun sdkVersion(): String?

    fun deviceVersion(): String?

    fun osVersion(): String?

    fun appKey(): String?

    fun deviceId(): String?

    fun login(): Int?

    fun network(): Int?

    fun mtop(): Boolean?

    fun accs(): Boolean?

    fun foreground(): Boolean?
}
