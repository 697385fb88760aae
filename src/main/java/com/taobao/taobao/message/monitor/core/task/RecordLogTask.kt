/*
 * Records incoming logs: color logs go to the memory upload cache at once, every log is written to
 * the store in up to three attempts, and report() is called if the cache is then non-empty. Before
 * it runs, the task can absorb other RecordLogTask instances by appending their logs to its own
 * list, so several batches are written in one execution. Both execute and mergeTask are
 * synchronized on the task, and the isExecute flag closes merging once execution has begun.
 */
package com.taobao.taobao.message.monitor.core.task

import android.support.annotation.Keep
import com.taobao.message.kit.util.Env
import com.taobao.message.kit.util.MessageLog
import com.taobao.taobao.message.monitor.MonitorLogs
import com.taobao.taobao.message.monitor.core.ILogProcessor
import com.taobao.taobao.message.monitor.core.IMergeTask
import com.taobao.taobao.message.monitor.core.LogUploadMemCache
import com.taobao.taobao.message.monitor.model.IDragParam
import com.taobao.taobao.message.monitor.model.ILog
import com.taobao.taobao.message.monitor.store.ILogStore

/**
 * 记录日志task
 */
@Keep
class RecordLogTask<ILOG : ILog, IDRAGPARAM : IDragParam>(
    private val logStore: ILogStore<ILOG, IDRAGPARAM>,
    private val uploadMemCache: LogUploadMemCache<ILOG>,
    private val logList: MutableList<ILOG>,
    logProcessor: ILogProcessor<ILOG>
) : ILogTask<ILOG>(logProcessor), IMergeTask {

    /**
     * Set at the start of execute and never cleared, so a task accepts merges only until it first
     * starts running.
     */
    private var isExecute = false

    @Synchronized
    override fun execute() {
        isExecute = true
        if (logList.isEmpty()) {
            MessageLog.e("MonitorManager", logProcessor.processorName, "logList is empty")
            return;
        }
        //是彩色数据就加入到内存缓存，等待上报。
        val colorDatas = logList.filter {
            it.isColor()
        }
        if (colorDatas.isNotEmpty()) {
            MonitorLogs.log(
                "MonitorManager",
                logProcessor.processorName,
                "addToUploadMemCache(size = ${colorDatas.size})"
            )
            uploadMemCache.addLogs(colorDatas)
        }
        //持久化到DB，后续可能会补发一次。
        var recordSuccess = false;
        for (i in 0 until 3) {
            MonitorLogs.log(
                "MonitorManager",
                logProcessor.processorName,
                "begin logStore.recordData(size = ${logList.size})"
            )
            if (logStore.recordData(logList)) {
                recordSuccess = true;
                break;
            }
        }
        if (!recordSuccess) {
            MessageLog.e("MonitorManager", logProcessor.processorName, "record To DB error!!!!")
        } else {
            MessageLog.e("MonitorManager", logProcessor.processorName, "record To DB success~~~~")
        }
        //内存缓存中有数据时，尝试调用上报
        if (uploadMemCache.size() > 0) {
            logProcessor.report()
        }
    }

    override fun isMerge(task: IMergeTask): Boolean {
        // Any RecordLogTask matches, whatever its type arguments; the cast in mergeTask relies on
        // them agreeing.
        return task is RecordLogTask<*, *>
    }

    @Synchronized
    override fun mergeTask(task: IMergeTask): Boolean {
        if (isExecute) {
            MessageLog.e("MonitorManager", "mergeTask but isExecute = true")
            return false;
        }
        MessageLog.i("MonitorManager", logProcessor.processorName, "recordLogTask mergeTask begin")
        var ret = false
        if (task is RecordLogTask<*, *>) {
            val temp = task as RecordLogTask<ILOG, IDRAGPARAM>
            val beginSize = logList.size
            logList.addAll(temp.logList)
            MonitorLogs.log(
                "MonitorManager", logProcessor.processorName,
                "recordLogTask mergeTask finish, beginSize = $beginSize, afterSize = ${logList.size}"
            )
            ret = true;
        } else {
            if (Env.isDebug()) {
                throw RuntimeException("task is not RecordLogTask, task = $task")
            }
        }
        return ret;
    }
}
