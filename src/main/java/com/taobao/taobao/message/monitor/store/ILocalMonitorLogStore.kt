/*
 * Contract for handing a batch of logs to local storage.
 */
package com.taobao.taobao.message.monitor.store

import com.taobao.taobao.message.monitor.model.ILog

interface ILocalMonitorLogStore<ILOG : ILog> {

    fun record(logList: MutableList<ILOG>)

}
