/*
 * Front end of one log pipeline. Each public call lazily starts a single worker and then queues a
 * task bound to the shared log store, the local monitor store, the uploader and the in-memory
 * upload cache. The worker runs tasks one at a time in queue order, so they touch that cache
 * sequentially. Record and report tasks may be merged into tasks already in the queue instead of
 * being appended.
 */
package com.taobao.taobao.message.monitor.core

import android.util.Log
import com.taobao.message.kit.util.MessageLog
import com.taobao.taobao.message.monitor.core.task.CompensateColorReportTask
import com.taobao.taobao.message.monitor.core.task.DragLogTask
import com.taobao.taobao.message.monitor.core.task.ILogTask
import com.taobao.taobao.message.monitor.core.task.InitLogTask
import com.taobao.taobao.message.monitor.core.task.PushBackLogTask
import com.taobao.taobao.message.monitor.core.task.RecordForLocalMonitorLogTask
import com.taobao.taobao.message.monitor.core.task.RecordLogTask
import com.taobao.taobao.message.monitor.core.task.RemoveLogTask
import com.taobao.taobao.message.monitor.core.task.ReportLogTask
import com.taobao.taobao.message.monitor.model.IDragParam
import com.taobao.taobao.message.monitor.model.ILog
import com.taobao.taobao.message.monitor.store.ILocalMonitorLogStore
import com.taobao.taobao.message.monitor.store.ILogStore
import com.taobao.taobao.message.monitor.upload.ILogUpload
import java.util.concurrent.atomic.AtomicBoolean

internal class LogProcessor<ILOG : ILog, IDRAGPARAM : IDragParam>(
    override val processorName: String,
    private val logStore: ILogStore<ILOG, IDRAGPARAM>,
    private val localMonitorLogStore: ILocalMonitorLogStore<ILOG>,
    private val logUpload: ILogUpload<ILOG>
) : ILogProcessor<ILOG> {

    private val taskExecutor: LogTaskExecutor<ILOG> = LogTaskExecutor<ILOG>(processorName)
    private val uploadMemCache = LogUploadMemCache<ILOG>()
    private val started = AtomicBoolean(false)

    /**
     * Synchronized so the worker thread is started only once, since a second Thread.start would
     * throw. It also ensures InitLogTask is queued before any task a caller submits after this
     * method returns.
     */
    @Synchronized
    private fun ensureStarted() {
        if (started.get()) {
            return
        }
        taskExecutor.start()
        taskExecutor.submit(InitLogTask(logStore, uploadMemCache, this))
        started.set(true)
    }

    fun recordLogs(logList: List<ILOG>) {
        try {
            // An empty list returns before the worker is ever started.
            if (logList.isEmpty()) {
                return
            }
            ensureStarted()
            // The list is copied so that later changes to the caller's list do not reach the
            // queued task. MERGE_FROM_HEAD lets an earlier queued task absorb this one.
            taskExecutor.submit(
                RecordLogTask(
                    logStore,
                    uploadMemCache,
                    logList.toMutableList(),
                    this
                ), MergeTaskMode.MERGE_FROM_HEAD
            )
            // A colored log triggers a report right after its record task is queued.
            if (logList.any { it.isColor() }) {
                report()
            }
        } catch (e: Exception) {
            MessageLog.e("MonitorManager", Log.getStackTraceString(e))
        }
    }

    fun recordForLocalMonitor(logList: List<ILOG>) {
        MessageLog.i("MonitorManager", "recordForLocalMonitor")
        // Unlike recordLogs, this and the other entry points let exceptions from starting or
        // submitting reach the caller.
        ensureStarted()
        taskExecutor.submit(RecordForLocalMonitorLogTask(this, logList, localMonitorLogStore))
    }

    override fun pushBack(idList: List<ILOG>) {
        ensureStarted()
        taskExecutor.submit(PushBackLogTask(uploadMemCache, idList, this))
    }

    override fun putTask(task: ILogTask<ILOG>) {
        ensureStarted()
        taskExecutor.submit(task)
    }

    override fun remove(idList: List<ILOG>) {
        ensureStarted()
        taskExecutor.submit(RemoveLogTask(uploadMemCache, logStore, idList, this))
    }

    override fun report() {
        ensureStarted()
        // The queue is scanned from the tail, so a recently queued task whose isMerge accepts this
        // report can absorb it instead of another report being queued.
        taskExecutor.submit(ReportLogTask(uploadMemCache, logUpload, this), MergeTaskMode.MERGE_FROM_TAIL)
    }

    fun compensateColorReport(
        logList: List<ILOG>
    ) {
        MessageLog.i("MonitorManager", "compensateColorReport")
        ensureStarted()
        taskExecutor.submit(CompensateColorReportTask(logStore, uploadMemCache, logList, this))
    }

    fun dragLog(dragParam: IDRAGPARAM) {
        ensureStarted()
        taskExecutor.submit(
            DragLogTask(
                dragParam,
                logStore,
                logUpload,
                this
            )
        )
    }

}
