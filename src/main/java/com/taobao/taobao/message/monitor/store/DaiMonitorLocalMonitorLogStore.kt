/*
 * Local store for MonitorLog batches; record passes each list straight to
 * LocalMonitorLogStorage.cacheMonitorLogs.
 */
package com.taobao.taobao.message.monitor.store

import com.taobao.taobao.message.monitor.model.MonitorLog

class DaiMonitorLocalMonitorLogStore : ILocalMonitorLogStore<MonitorLog> {
    override fun record(logList: MutableList<MonitorLog>) {
        LocalMonitorLogStorage.cacheMonitorLogs(logList)
    }
}
