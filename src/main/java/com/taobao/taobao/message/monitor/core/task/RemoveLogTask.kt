/*
 * Deletes logs that have been reported, first from the memory upload cache and then from the
 * store, where the drop is tried up to three times.
 */
package com.taobao.taobao.message.monitor.core.task

import android.support.annotation.Keep
import com.taobao.message.kit.util.MessageLog
import com.taobao.taobao.message.monitor.core.ILogProcessor
import com.taobao.taobao.message.monitor.core.LogUploadMemCache
import com.taobao.taobao.message.monitor.model.IDragParam
import com.taobao.taobao.message.monitor.model.ILog
import com.taobao.taobao.message.monitor.store.ILogStore

/**
 * remove日志的Task，用于把已经上报的日志，从内存缓存/sql中删除
 */
@Keep
class RemoveLogTask<ILOG : ILog, IDRAGPARAM : IDragParam>(
    private val uploadMemCache: LogUploadMemCache<ILOG>,
    private val logStore: ILogStore<ILOG, IDRAGPARAM>,
    private val logList: List<ILOG>,
    logProcessor: ILogProcessor<ILOG>
) : ILogTask<ILOG>(logProcessor) {

    override fun execute() {
        if (logList.isEmpty()) {
            MessageLog.e("MonitorManager", logProcessor.processorName, "logList is empty")
            return;
        }
        MessageLog.i("MonitorManager", logProcessor.processorName, "removeLog(size = ${logList.size})")
        // Cache removal goes by logId, so it matches entries even when the list holds different
        // objects with the same ids.
        uploadMemCache.removeLogs(logList)
        // The loop stops at the first success; if all three attempts fail, nothing is logged and
        // the rows stay in the store.
        for (i in 0 until 3) {
            if (logStore.dropData(logList)) {
                break
            }
        }
    }
}
