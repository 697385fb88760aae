/*
 * Uploads one batch of buffered logs and keeps the log processor in step with the result. execute
 * takes logs from the shared upload cache and passes them to the uploader with an acknowledgement
 * callback. If the call throws, the batch is pushed back to the processor. On ack status 1000 the
 * logs are removed and report is called again, so a successful ack can lead to the next batch; on
 * 2000 they are pushed back. Any other ReportLogTask counts as mergeable.
 */
package com.taobao.taobao.message.monitor.core.task

import android.support.annotation.Keep
import android.util.Log

import com.taobao.message.kit.util.MessageLog
import com.taobao.taobao.message.monitor.MonitorLogs
import com.taobao.taobao.message.monitor.core.ILogProcessor
import com.taobao.taobao.message.monitor.core.IMergeTask
import com.taobao.taobao.message.monitor.core.LogUploadMemCache
import com.taobao.taobao.message.monitor.model.ILog
import com.taobao.taobao.message.monitor.upload.ILogUpload

/**
 * Task to report log
 *
 *
 */
@Keep
class ReportLogTask<ILOG : ILog>(
        private val uploadMemCache: LogUploadMemCache<ILOG>,
        private val logUpload: ILogUpload<ILOG>,
        logProcessor: ILogProcessor<ILOG>) : ILogTask<ILOG>(logProcessor), IMergeTask {

    override fun execute() {
        // The batch size asked of the cache is 100; an empty result ends the run with only a log
        // line.
        val uploadList = this.uploadMemCache.dumpLogs(100)
        if (uploadList.isEmpty()) {
            MonitorLogs.log("MonitorManager", this.logProcessor.processorName, "uploadList is empty")
            return
        }

        try {
            this.logUpload.upload(uploadList, UploadAckCallback())
        } catch (e: Exception) {
            MessageLog.e("MonitorManager", this.logProcessor.processorName, Log.getStackTraceString(e));

            // The batch returns to the processor so that a thrown upload does not drop it.
            this.logProcessor.pushBack(uploadList)
        }
    }

    // status 1000: upload succeeded, 2000: upload failed
    private fun UploadAckCallback() = { status: Int, logs: List<ILOG> ->
        when (status) {
            1000 -> {
                MessageLog.e("MonitorManager", logProcessor.processorName, "uploadAck success, size = ${logs.size}, remain = ${uploadMemCache.size()}")
                // Logs are removed before report runs, so the next report does not see this batch
                // again.
                this.logProcessor.remove(logs)
                this.logProcessor.report()
            }
            2000 -> {
                MessageLog.e("MonitorManager", logProcessor.processorName, "uploadAck failed, size = ${logs.size}, remain = ${logs.size + uploadMemCache.size()}")
                this.logProcessor.pushBack(logs)
            }
        }
    }

    override fun isMerge(task: IMergeTask): Boolean {
        // This ignores the type argument, so report tasks for any log type match.
        return task is ReportLogTask<*>
    }

    /**
     * Nothing is combined; the method only logs and reports success.
     */
    override fun mergeTask(task: IMergeTask): Boolean {
        MessageLog.i("MonitorManager", logProcessor.processorName, "ReportLogTask mergeTask");
        return true
    }


}
