package com.taobao.taobao.message.monitor.upload

import android.text.TextUtils
import com.taobao.message.kit.util.Env
import com.taobao.taobao.message.monitor.model.FullLinkLog
import com.taobao.taobao.message.monitor.upload.sls.ClientConfiguration
import com.taobao.taobao.message.monitor.upload.sls.LOGClient
import com.taobao.taobao.message.monitor.upload.sls.core.auth.PlainTextAKSKCredentialProvider
import com.taobao.taobao.message.monitor.upload.sls.model.Log
import com.taobao.taobao.message.monitor.upload.sls.model.LogGroup

/**
 * 这里有数据分发，分发到不同的Log
 */
class FullLinkLogUpload : ILogUpload<FullLinkLog> {

    companion object {
    }

    /**
     * 全链路埋点区分日志库
     * 1. type 5 + appKey -2 -> ding map logStore
     * 2. type 5 -> ding logStore
     * 3. 其他 -> amp fullLink logStore
     */
    private fun classifyLog(log: FullLinkLog): Int {
        return when {
            log.typeId == 5 -> {
                if (TextUtils.equals(log.appKey, "-2")) {
                    1
                } else {
                    2
                }
            }

            else -> {
                3
            }
        }
    }

    private val dingLogClient by lazy {
        val application = Env.getApplication()
        LOGClient(
            application.applicationContext,
            LogUploadConfigConstant.endpoint,
            PlainTextAKSKCredentialProvider(LogUploadConfigConstant.dingAccessId, LogUploadConfigConstant.dingAccessSecret),
            ClientConfiguration.defaultConfiguration()
        )
    }

    private val ampLogClient by lazy {
        val application = Env.getApplication()
        LOGClient(
            application.applicationContext,
            LogUploadConfigConstant.endpoint,
            PlainTextAKSKCredentialProvider(LogUploadConfigConstant.ampAccessId, LogUploadConfigConstant.ampAccessSecret),
            ClientConfiguration.defaultConfiguration()
        )
    }
    override fun upload(logs: List<FullLinkLog>, callback: ((Int, List<FullLinkLog>) -> Unit)?) {
        // 分发

        val dingLogs = mutableListOf<FullLinkLog>()
        val dingLogGroup = LogGroup()

        val dingOtherLogs = mutableListOf<FullLinkLog>()
        val dingOtherLogGroup = LogGroup()

        val ampLogs = mutableListOf<FullLinkLog>()
        val ampLogGroup = LogGroup()

        logs.forEach{
            val log = Log()
            log.addAll(it.toUploadJson())
            val classify = classifyLog(it)
            if (classify == 1) {
                dingLogGroup.addLog(log)
                dingLogs.add(it)
            } else if (classify == 2) {
                dingOtherLogGroup.addLog(log)
                dingOtherLogs.add(it)
            } else if (classify == 3) {
                ampLogGroup.addLog(log)
                ampLogs.add(it)
            }
        }
        // 上传一个日志加一
        var uploadCount = 0
        if (!dingLogs.isEmpty()) {
            uploadCount++
        }

        if (!dingOtherLogs.isEmpty()) {
            uploadCount++
        }

        if (!ampLogs.isEmpty()) {
            uploadCount++
        }
        var uploadsComplete = 0
        var fullLinkSucceed = true

        // 每完成一个日志记录一下
        val uploadCallback: (Int, List<FullLinkLog>) -> Unit = { errorCode, _ ->
            if (errorCode == 2000) {
                fullLinkSucceed = false
            }

            uploadsComplete++
            // 如果完成则返回
            if (uploadsComplete >= uploadCount) {
                callback?.let {
                    it.invoke(if (fullLinkSucceed) 1000 else 2000, logs)
                }
            }
        }

        if (!dingLogs.isEmpty()) {
            SlsUploadHelper.upload(dingLogClient, LogUploadConfigConstant.dingProjectName, LogUploadConfigConstant.dingMapLogStore, dingLogGroup, dingLogs, uploadCallback)
        }

        if (!dingOtherLogs.isEmpty()) {
            SlsUploadHelper.upload(dingLogClient, LogUploadConfigConstant.dingProjectName, LogUploadConfigConstant.dingLogStore, dingOtherLogGroup, dingOtherLogs, uploadCallback)
        }


        if (!ampLogs.isEmpty()) {
            SlsUploadHelper.upload(ampLogClient, LogUploadConfigConstant.ampProjectName, LogUploadConfigConstant.ampFullLinkLogStore, ampLogGroup, ampLogs, uploadCallback)
        }

    }


}
