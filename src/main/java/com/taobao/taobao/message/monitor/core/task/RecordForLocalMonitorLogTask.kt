/*
 * Hands a copy of the logs to the local monitor store, so the store gets its own mutable list
 * rather than the caller's.
 */
package com.taobao.taobao.message.monitor.core.task

import com.taobao.taobao.message.monitor.core.ILogProcessor
import com.taobao.taobao.message.monitor.model.ILog
import com.taobao.taobao.message.monitor.store.ILocalMonitorLogStore

class RecordForLocalMonitorLogTask<ILOG : ILog>(
    logProcessor: ILogProcessor<ILOG>,
    private val logList: List<ILOG>,
    private val localMonitorLogStore: ILocalMonitorLogStore<ILOG>
) : ILogTask<ILOG>(logProcessor) {

    override fun execute() {
        localMonitorLogStore.record(logList.toMutableList())
    }
}
