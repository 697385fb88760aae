/*
 * Immutable holder for SDK, device, app and OS identification strings.
 */
package com.taobao.taobao.message.monitor

data class MonitorConfig(
    val sdkVersion:String,
    val deviceId:String,
    val appKey:String,
    val appVersion:String,
    val osVersion:String,
    val deviceVersion:String
)
