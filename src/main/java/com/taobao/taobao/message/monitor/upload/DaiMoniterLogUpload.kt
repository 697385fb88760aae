package com.taobao.taobao.message.monitor.upload

import com.taobao.message.kit.util.Env
import com.taobao.taobao.message.monitor.model.MonitorLog
import com.taobao.taobao.message.monitor.upload.sls.ClientConfiguration
import com.taobao.taobao.message.monitor.upload.sls.LOGClient
import com.taobao.taobao.message.monitor.upload.sls.core.auth.PlainTextAKSKCredentialProvider
import com.taobao.taobao.message.monitor.upload.sls.model.Log
import com.taobao.taobao.message.monitor.upload.sls.model.LogGroup

class DaiMoniterLogUpload : ILogUpload<MonitorLog> {

    private val logClient : LOGClient by lazy {
        val application = Env.getApplication()
        LOGClient(
            application.applicationContext,
            LogUploadConfigConstant.endpoint,
            PlainTextAKSKCredentialProvider(LogUploadConfigConstant.ampAccessId, LogUploadConfigConstant.ampAccessSecret),
            ClientConfiguration.defaultConfiguration()
        )
    }

    override fun upload(logs: List<MonitorLog>, callback: ((Int, List<MonitorLog>) -> Unit)?) {

        // sls 的Log
        val logGroup = LogGroup()
        logs.forEach {
            val log = Log()
            log.addAll(it.toUploadJson())
            logGroup.addLog(log)
        }

        SlsUploadHelper.upload(logClient, LogUploadConfigConstant.ampProjectName, LogUploadConfigConstant.ampDaiMonitorLogStore, logGroup, logs, callback)
    }
}
