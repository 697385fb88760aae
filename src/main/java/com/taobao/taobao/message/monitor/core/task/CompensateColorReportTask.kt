/*
 * Writes each log's color state back to the store, then queues the same logs for upload in the
 * memory cache. The store update is tried up to three times, and the logs go into the cache
 * whether or not any attempt succeeded.
 */
package com.taobao.taobao.message.monitor.core.task

import com.taobao.message.kit.util.MessageLog
import com.taobao.taobao.message.monitor.core.ILogProcessor
import com.taobao.taobao.message.monitor.core.LogUploadMemCache
import com.taobao.taobao.message.monitor.model.IDragParam
import com.taobao.taobao.message.monitor.model.ILog
import com.taobao.taobao.message.monitor.store.ILogStore
import com.taobao.taobao.message.monitor.store.UpdateDataParam

/**
 * 补偿需要上报的数据
 */
class CompensateColorReportTask<ILOG : ILog, IDRAGPARAM : IDragParam>(
    private val logStore: ILogStore<ILOG, IDRAGPARAM>,
    private val uploadMemCache: LogUploadMemCache<ILOG>,
    private val logList: List<ILOG>,
    logProcessor: ILogProcessor<ILOG>
) : ILogTask<ILOG>(logProcessor) {

    override fun execute() {
        MessageLog.i("MonitorManager", "begin CompensateColorReportTask")
        var updateSuccess = false
        for (i in 0 until 3) {
            // The parameter list is rebuilt on every attempt, with one entry per log carrying its
            // logId, getColorKey() and isColor().
            val updateParams = ArrayList<UpdateDataParam>(logList.size)
            logList.map {
                updateParams.add(UpdateDataParam(it.logId(), it.getColorKey(), it.isColor()))
                true
            }
            if (logStore.updateData(updateParams)) {
                updateSuccess = true
                break;
            }
        }
        if (!updateSuccess) {
            MessageLog.e("MonitorManager", logProcessor.processorName, "update to DB error!!!")
        } else {
            MessageLog.e("MonitorManager", logProcessor.processorName, "update to DB success!!!")
        }
        // Runs after the retry loop whatever its result, so a failed DB update still leaves the
        // logs in the cache.
        uploadMemCache.addLogs(logList)
    }
}
