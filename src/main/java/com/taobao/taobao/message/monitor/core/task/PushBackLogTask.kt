/*
 * Puts logs back into the memory upload cache after a failed upload, so a later report can pick
 * them up again. Entries beyond the cache's limit are dropped by addLogs.
 */
package com.taobao.taobao.message.monitor.core.task

import android.support.annotation.Keep
import com.taobao.message.kit.util.MessageLog
import com.taobao.taobao.message.monitor.core.ILogProcessor
import com.taobao.taobao.message.monitor.core.LogUploadMemCache
import com.taobao.taobao.message.monitor.model.ILog

/**
 * 上报失败后重新push回内存队列的task
 */
@Keep
class PushBackLogTask<ILOG: ILog>(private val uploadMemCache:LogUploadMemCache<ILOG>, private val logList:List<ILOG>, logProcessor: ILogProcessor<ILOG>):
    ILogTask<ILOG>(logProcessor){

    override fun execute() {
        MessageLog.i("MonitorManager", logProcessor.processorName, "pushBack(size = ${logList.size})")
        uploadMemCache.addLogs(logList)
    }
}
