package com.taobao.taobao.message.monitor.upload

import com.taobao.message.kit.threadpool.Coordinator
import com.taobao.taobao.message.monitor.model.ILog
import com.taobao.taobao.message.monitor.upload.sls.LOGClient
import com.taobao.taobao.message.monitor.upload.sls.model.LogGroup
import com.taobao.taobao.message.monitor.upload.sls.request.PostLogRequest

/**
 * Sends one log group to a log store in the background and tells the callback 1000 (taken) or
 * 2000 (failed) with the logs it carried.
 */
object SlsUploadHelper {

    fun <T : ILog> upload(client: LOGClient, project: String, logStore: String, logGroup: LogGroup, logs: List<T>,
                          callback: ((Int, List<T>) -> Unit)?) {
        Coordinator.doBackGroundTask {
            val ok = client.postLog(PostLogRequest(project, logStore, logGroup))
            callback?.invoke(if (ok) 1000 else 2000, logs)
        }
    }
}
