/*
 * Forwards each recorded batch of MonitorLogs into LocalMonitorLogStorage's bounded in-memory
 * list.
 */
package com.taobao.taobao.message.monitor.store

import com.taobao.taobao.message.monitor.model.MonitorLog

class MonitorErrorLocalMonitorLogStore : ILocalMonitorLogStore<MonitorLog> {

    override fun record(logList: MutableList<MonitorLog>) {
        LocalMonitorLogStorage.saveMonitorLogs(logList)
    }
}
