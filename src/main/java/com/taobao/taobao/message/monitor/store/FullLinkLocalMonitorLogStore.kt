/*
 * Local store for FullLinkLog batches; record passes each list straight to
 * LocalMonitorLogStorage.saveFullLinkLogs.
 */
package com.taobao.taobao.message.monitor.store

import com.taobao.taobao.message.monitor.model.FullLinkLog

class FullLinkLocalMonitorLogStore : ILocalMonitorLogStore<FullLinkLog> {
    override fun record(logList: MutableList<FullLinkLog>) {
        LocalMonitorLogStorage.saveFullLinkLogs(logList)
    }
}
