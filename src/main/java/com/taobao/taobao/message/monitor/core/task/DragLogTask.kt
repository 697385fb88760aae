/*
 * Uploads the logs the store returns for a drag parameter, one page of at most 100 per execute,
 * and reports progress to the server with notify events. The upload callback removes accepted logs
 * or counts a failure. It then puts this same task back into the processor, so the task runs again
 * until the list is empty or failures pass three.
 */
package com.taobao.taobao.message.monitor.core.task

import android.support.annotation.Keep
import android.util.Log
import com.taobao.message.kit.apmmonitor.business.base.net.CMRemoteBusiness
import com.taobao.message.kit.util.Env
import com.taobao.message.kit.util.MessageLog
import com.taobao.tao.remotebusiness.IRemoteListener
import com.taobao.tao.remotebusiness.MtopBusiness
import com.taobao.taobao.message.monitor.core.ILogProcessor
import com.taobao.taobao.message.monitor.core.mtop.MtopTaobaoWirelessCcpServiceLogUploadNotifyServiceRequest
import com.taobao.taobao.message.monitor.model.IDragParam
import com.taobao.taobao.message.monitor.model.ILog
import com.taobao.taobao.message.monitor.store.ILogStore
import com.taobao.taobao.message.monitor.upload.ILogUpload
import mtopsdk.mtop.domain.BaseOutDo
import mtopsdk.mtop.domain.MtopResponse
import kotlin.math.min

/**
 * 执行拖转任务的task
 */
@Keep
class DragLogTask<ILOG : ILog, IDRAGPARAM : IDragParam>(
    private val dragParam: IDRAGPARAM,
    logStore: ILogStore<ILOG, IDRAGPARAM>,
    private val logUpload: ILogUpload<ILOG>,
    logProcessor: ILogProcessor<ILOG>
) : ILogTask<ILOG>(logProcessor) {

    /**
     * The store hands out a mutable list, because uploaded entries are removed from it in place.
     */
    private val dragLogs = logStore.getDragDatas(dragParam)
    /**
     * Counts failed uploads across all pages for the life of the task; it is never reset after a
     * success.
     */
    private var errorCount = 0
    /**
     * Lets the receive event and the first-run empty check happen once, even though the task is
     * queued again.
     */
    private var isFirst: Boolean = true

    private fun getPageLogs(): List<ILOG> {
        // Returns a view of the first 100 logs, or all of them if there are fewer; with 250 logs,
        // successful runs upload 100, 100, then 50.
        return dragLogs.subList(0, min(100, dragLogs.size))
    }

    override fun execute() {
        if (isFirst) {
            notifyServer(EVENT_TYPE_RECEIVE)
            isFirst = false
            // An empty list on the first run ends with the empty event instead of the success
            // event.
            if (dragLogs.isEmpty()) {
                notifyServer(EVENT_TYPE_EMPTY)
                return;
            }
        }
        // Reached on a later run once earlier uploads have removed every log, which counts as
        // finished.
        if (dragLogs.isEmpty()) {
            MessageLog.e("MonitorManager", logProcessor.processorName, "dragLogs is empty")
            notifyServer(EVENT_TYPE_SUCCESS)
            return;
        }
        val pageList = getPageLogs()
        logUpload.upload(
            pageList
        ) { code, uploadPartList ->
            when (code) {
                1000 -> {
                    MessageLog.e(
                        "MonitorManager",
                        logProcessor.processorName,
                        "upload success, total = ${dragLogs.size}, uploadPart=${uploadPartList.size}"
                    )
                    // Removes only the part the uploader reports as sent, so logs left out of it
                    // stay at the front and are uploaded again on the next run.
                    dragLogs.removeAll(uploadPartList)
                }
                2000 -> {
                    errorCount++
                    MessageLog.e(
                        "MonitorManager",
                        logProcessor.processorName,
                        "upload failed, total = ${dragLogs.size}, errorCount = $errorCount"
                    )
                }
            }
            // Any other code also requeues. Failures add up, so the fourth failure makes
            // errorCount 4, which stops requeueing and sends the error event.
            if (errorCount <= 3) {
                //提交task到队尾，轮到此task执行时，重复关键路径。
                logProcessor.putTask(this);
            } else {
                notifyServer(EVENT_TYPE_ERROR)
            }
        }
    }

    private fun notifyServer(evenType: String) {
        // Failures while building or starting the request, including the uid conversion, are
        // logged and swallowed, so notifying never stops the upload flow.
        try {
            val request = MtopTaobaoWirelessCcpServiceLogUploadNotifyServiceRequest()
            request.setEventType(evenType)
            val notifyId: String? = dragParam.notifyId()
            if (notifyId != null) {
                request.setNotifyId(notifyId)
            }
            val mtopBusiness = CMRemoteBusiness.build(
                Env.getApplication(),
                request,
                Env.getTTID(),
                dragParam.getUid().toLong()
            )
            mtopBusiness.registerListener(object : IRemoteListener {
                override fun onError(requestType: Int, response: MtopResponse?, context: Any?) {
                    MessageLog.e("MonitorManager", "notify error")
                }

                override fun onSuccess(requestType: Int, response: MtopResponse?, outDo: BaseOutDo?, context: Any?) {
                    MessageLog.e("MonitorManager", "notify success")
                }
            })
            mtopBusiness.startRequest()
        } catch (e: Exception) {
            MessageLog.e("MonitorManager", Log.getStackTraceString(e))
        }
    }

    companion object {
        private const val EVENT_TYPE_RECEIVE = "1"
        private const val EVENT_TYPE_SUCCESS = "2"
        private const val EVENT_TYPE_ERROR = "3"
        private const val EVENT_TYPE_EMPTY = "4"
    }
}
