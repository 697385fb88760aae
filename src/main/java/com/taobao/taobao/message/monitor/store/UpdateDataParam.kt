/*
 * Holds a log id, a column key and the value for one update.
 */
package com.taobao.taobao.message.monitor.store

data class UpdateDataParam(val logId: String, val updateKey: String, val value: Any)
