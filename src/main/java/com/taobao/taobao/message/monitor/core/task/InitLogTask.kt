/*
 * Prepares the store at startup by dropping old data. It then loads the logs still needing report
 * into the memory cache and calls logProcessor.report() for them.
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
 * 初始化任务 负责
 * 1、删除过旧的数据
 * 2、查询待上报的数据
 */
@Keep
class InitLogTask<ILOG : ILog, IDRAGPARAM : IDragParam>(
    private val logStore: ILogStore<ILOG, IDRAGPARAM>,
    private val uploadMemCache: LogUploadMemCache<ILOG>,
    logProcessor: ILogProcessor<ILOG>
) : ILogTask<ILOG>(logProcessor) {

    override fun execute() {
        //删除过久记录
        if (!logStore.dropOldData()) {
            // A failed drop is only logged; loading pending logs still goes ahead.
            MessageLog.e("MonitorManager", logProcessor.processorName, "dropOldData error")
        }
        val dataList = logStore.getNeedReportDatas()
        // report() is called only when the store returned something to load.
        if (dataList.isNotEmpty()) {
            MessageLog.e("MonitorManager", logProcessor.processorName, "needReportData(size = ${dataList.size})")
            uploadMemCache.addLogs(dataList)
            logProcessor.report()
        }
    }
}
