/*
 * Builds monitoring log entries for three kinds of calls (error records, full-link trace steps and
 * dai records) and hands each entry to a LogProcessor for its kind. init must run first. It fills
 * the shared config from the host, builds the three processors, marks the object initialized, then
 * replays calls that were queued in the wait lists before that point. Every log gets a fresh UUID,
 * a user id (the one in the call or else the one passed to init) and a colored flag from the color
 * center for its kind. Full-link steps also pass through an LRU memory cache, which supplies
 * related logs for delay calculation and for color compensation.
 */
package com.taobao.taobao.message.monitor

import com.taobao.message.kit.provider.DaiMonitorParam
import com.taobao.message.kit.provider.FullLinkParam
import com.taobao.message.kit.provider.MonitorErrorParam
import com.taobao.message.kit.provider.FullLinkDragParam as FullLinkDragParam2
import com.taobao.message.kit.threadpool.Coordinator
import com.taobao.message.kit.util.Env
import com.taobao.message.kit.util.MessageLog
import com.taobao.taobao.message.monitor.color.DaiMonitorColorCenter
import com.taobao.taobao.message.monitor.color.FullLinkColorCenter
import com.taobao.taobao.message.monitor.color.MonitorErrorColorCenter
import com.taobao.taobao.message.monitor.core.LogProcessor
import com.taobao.taobao.message.monitor.export.FullLinkManager
import com.taobao.taobao.message.monitor.model.FullLinkDragParam
import com.taobao.taobao.message.monitor.model.FullLinkLog
import com.taobao.taobao.message.monitor.model.IDragParam
import com.taobao.taobao.message.monitor.model.MonitorLog
import com.taobao.taobao.message.monitor.store.DaiMonitorLocalMonitorLogStore
import com.taobao.taobao.message.monitor.store.DaiMonitorLogStore
import com.taobao.taobao.message.monitor.store.FullLinkLocalMonitorLogStore
import com.taobao.taobao.message.monitor.store.FullLinkLogStore
import com.taobao.taobao.message.monitor.store.MonitorErrorLocalMonitorLogStore
import com.taobao.taobao.message.monitor.store.MonitorLogStore
import com.taobao.taobao.message.monitor.upload.DaiMoniterLogUpload
import com.taobao.taobao.message.monitor.upload.FullLinkLogUpload
import com.taobao.taobao.message.monitor.upload.MonitorLogUpload
import java.util.concurrent.atomic.AtomicBoolean

object MonitorManager {

    /**
     * Assigned only in init. Host values that are null become empty strings, and all three log
     * builders read it, so they must not run before inited is true.
     */
    private lateinit var monitorConfig: MonitorConfig

    /**
     * One processor per record kind, each built from a store, a local-monitor store and an
     * uploader. All three are assigned in init before inited is set.
     */
    private lateinit var monitorErrorProcessor: LogProcessor<MonitorLog, IDragParam>
    private lateinit var fullLinkProcessor: LogProcessor<FullLinkLog, FullLinkDragParam>
    private lateinit var daiLinkProcessor: LogProcessor<MonitorLog, IDragParam>

    /**
     * Each center decides per log whether that log is colored. The flag is set before the log
     * reaches a processor.
     */
    private val monitorErrorColorCenter = MonitorErrorColorCenter()
    private val fullLinkColorCenter = FullLinkColorCenter()
    private val daiMonitorColorCenter = DaiMonitorColorCenter()

    private lateinit var hostApplication: IMonitorApplication
    /**
     * Fallback user id for calls whose param has no userId. fullLinkDrag does not use this
     * fallback.
     */
    private lateinit var currentUserId :String

    /**
     * Used only by fullLink2.
     */
    private val timeDelayCalculate = TimeDelayCalculate()
    private val lruFullLinkMemCache = LruFullLinkMemCache()

    // Calls made before init are queued here and replayed once init has run
    private val monitorErrorWaitList = MonitorManagerInitWaitList<MonitorErrorParam>()
    private val fullLinkWaitList = MonitorManagerInitWaitList<FullLinkParam>()
    private val fullLinkDragWaitList = MonitorManagerInitWaitList<FullLinkDragParam2>()
    private val daiMonitorWaitList = MonitorManagerInitWaitList<DaiMonitorParam>()

    /**
     * Flips to true only after every lateinit field above is assigned. Each entry point checks it
     * to choose between queueing and processing.
     */
    private val inited: AtomicBoolean = AtomicBoolean(false)

    @JvmStatic
    fun init(hostApplication: IMonitorApplication, userId: String) {
        MessageLog.e(TAG, "begin init-"+userId)
        // Stored before the inited check, so a repeated init still replaces the fallback user id
        // while the config and processors stay as first built.
        currentUserId = userId
        if (inited.get()) {
            MessageLog.e(TAG, "has inited")
            return
        }
        // Runs only on the first successful init, because a repeated call returns above.
        Coordinator.addThreadSubscriber(FullLinkManager)
        // For example, a host whose osVersion() returns null yields osVersion "" in every log.
        monitorConfig = MonitorConfig(
            sdkVersion = hostApplication.sdkVersion() ?: "",
            deviceId = hostApplication.deviceId() ?: "",
            appKey = hostApplication.appKey() ?: "",
            appVersion = hostApplication.appVersion() ?: "",
            osVersion = hostApplication.osVersion() ?: "",
            deviceVersion = hostApplication.deviceVersion() ?: ""
        )
        this.hostApplication = hostApplication
        monitorErrorProcessor = LogProcessor(
            "monitorError",
            MonitorLogStore(),
            MonitorErrorLocalMonitorLogStore(),
            MonitorLogUpload()
        )
        fullLinkProcessor = LogProcessor(
            "fullLink",
            FullLinkLogStore(),
            FullLinkLocalMonitorLogStore(),
            FullLinkLogUpload()
        )
        daiLinkProcessor = LogProcessor(
            "daiLink",
            DaiMonitorLogStore(),
            DaiMonitorLocalMonitorLogStore(),
            DaiMoniterLogUpload()
        )
        // Must come before the replays: a replayed call that saw inited still false would add its
        // param back to the list being iterated instead of being processed.
        inited.set(true)
        // Replay runs kind by kind (errors, full-link, drag, then dai), and in arrival order
        // within each kind.
        monitorErrorWaitList.playBack2(::monitorError2)
        fullLinkWaitList.playBack2(::fullLink2)
        fullLinkDragWaitList.playBack2(::fullLinkDrag)
        daiMonitorWaitList.playBack2(::daiLink2)
    }

    @JvmStatic
    fun monitorError2(param: MonitorErrorParam) {
        if (!inited.get()) {
            MessageLog.e(TAG, "monitorError has not init")
            monitorErrorWaitList.add(param)
            return
        }
        MonitorLogs.log(TAG, "monitorError($param)")
        // errorCode, errorMsg and the optional traceId go in first. extInfo is merged last, so a
        // key it shares wins: an extInfo of {"errorCode": "X"} replaces param.errorCode.
        val content = HashMap<String, Any>()
        content["errorCode"] = param.errorCode
        content["errorMsg"] = param.errorMsg
        if (param.traceId != null) {
            content["traceId"] = param.traceId!!
        }
        if (param.extInfo != null) {
            content.putAll(param.extInfo)
        }
        val uuid = MonitorUtil.generateUuid()
        val timeStamp = param.timeStamp
        // A param with userId "u1" logs "u1"; with null it logs the userId given to init.
        val uid: String = param.userId ?: currentUserId
        val monitorLog = MonitorLog(
            logId = uuid,
            time = timeStamp,
            logType = 2,
            usrId = uid,
            module = param.module,
            point = param.point,
            value = content,
            deviceId = monitorConfig.deviceId,
            appKey = monitorConfig.appKey,
            appVersion = monitorConfig.appVersion,
            sdkVersion = monitorConfig.sdkVersion,
            osVer = monitorConfig.osVersion,
            devVer = monitorConfig.deviceVersion,
            login = hostApplication.login(),
            net = hostApplication.network(),
            env = MonitorUtil.getEnvType(),
            mtop = hostApplication.mtop(),
            accs = hostApplication.accs(),
            foreground = hostApplication.foreground()
        )
        // Colored before recordLogs, so the processor receives the flag with the log.
        monitorLog.colored = monitorErrorColorCenter.isColored(monitorLog)
        monitorErrorProcessor.recordLogs(arrayListOf(monitorLog))
        // Local monitoring copy is kept only when either debug switch is on.
        if (Env.isDebug()||Env.isMessageModuleDebug()) {
            monitorErrorProcessor.recordForLocalMonitor(arrayListOf(monitorLog))
        }
    }

    @JvmStatic
    fun fullLink2(param: FullLinkParam) {
        if (!inited.get()) {
            MessageLog.e(TAG, "fullLink has not init")
            fullLinkWaitList.add(param)
            return
        }
        MessageLog.e(
            TAG, "fullLink($param)"
        )
        val uuid = MonitorUtil.generateUuid()
        val uid = param.userId ?: currentUserId
        // A null direction becomes 0. A param sdkVersion takes precedence over the one from init.
        val fullLinkLog = FullLinkLog(
            logId = uuid,
            typeId = param.typeId,
            usrId = uid,
            tcid = param.traceId,
            srvid = param.serverId,
            tctp = param.traceType,
            stctp = param.subTraceType,
            stepId = param.stepId,
            parent = param.parentStepId,
            code = param.code,
            direction = param.direction ?: 0,
            sdkVersion = param.sdkVersion ?: monitorConfig.sdkVersion,
            deviceId = monitorConfig.deviceId,
            appKey = monitorConfig.appKey,
            appVersion = monitorConfig.appVersion,
            ttime = param.timeStamp,
            ext = param.ext,
            tileExt = param.tileExt
        )
        fullLinkLog.colored = fullLinkColorCenter.isColored(fullLinkLog)
        // The list returned by the cache feeds both the delay calculation and the color
        // compensation below.
        val addLogs = lruFullLinkMemCache.addLog(fullLinkLog)
        // Adds a timeDelay tile ext when a log in the list has stepId equal to this log's parent.
        // For example, a parent at ttime 1000 and this step at 1250 give timeDelay 250.
        timeDelayCalculate.calculateDelay(fullLinkLog, addLogs)
        // A colored log also colors the cached logs of the same link that were not yet colored
        if (fullLinkLog.colored) {
            // Compensation is skipped when every returned log is already colored.
            if (addLogs.any{
                    it.colored == false
                }) {
                // The uncolored logs are collected before any flag changes, so
                // compensateColorReport receives exactly the logs whose state flipped.
                val compensateLogs = mutableListOf<FullLinkLog>()
                addLogs.forEach {
                    if (it.colored == false) {
                        compensateLogs.add(it)
                    }
                }
                compensateLogs.forEach {
                    it.colored = true
                }
                // Runs before this log's own recordLogs call below.
                fullLinkProcessor.compensateColorReport(compensateLogs)
            }
        }
        // With needPersistence false, the log still enters the cache and the color logic but is
        // not recorded.
        if (param.needPersistence) {
            fullLinkProcessor.recordLogs(arrayListOf(fullLinkLog))
        }
        // Requires both the param flag and a debug switch.
        if (param.needLocalMonitor) {
            if (Env.isMessageModuleDebug() || Env.isDebug()) {
                fullLinkProcessor.recordForLocalMonitor(arrayListOf(fullLinkLog))
            }
        }
    }

    @JvmStatic
    fun fullLinkDrag(param: FullLinkDragParam2) {
        if (!inited.get()) {
            MessageLog.e(TAG, "fullLinkDrag has not init")
            fullLinkDragWaitList.add(param)
            return
        }
        val userId = param.userId
        // Unlike the other entry points, this one has no currentUserId fallback: a null userId
        // puts the param in the wait list and nothing is dragged.
        if (userId == null) {
            MessageLog.e(TAG, "fullLinkDrag param invalid, param = $param")
            fullLinkDragWaitList.add(param)
            return
        }
        // Field mapping: typeId becomes dragType and traceType becomes sourceId. The times and
        // notifyId pass through unchanged.
        val fullLinkDragParam = FullLinkDragParam(
            dragType = param.typeId,
            sourceId = param.traceType,
            userId = userId,
            startTime = param.startTime,
            endTime = param.endTime,
            notifyId = param.notifyId
        )
        fullLinkProcessor.dragLog(fullLinkDragParam)
    }

    @JvmStatic
    fun daiLink2(param : DaiMonitorParam) {
        if (!inited.get()) {
            MessageLog.e(TAG, "daiLink has not init")
            daiMonitorWaitList.add(param)
            return
        }
        MonitorLogs.log(TAG, "daiLink($param)")
        val content = HashMap<String, Any>()
        content["errorCode"] = param.errorCode
        content["errorMsg"] = param.errorMsg
        if (param.traceId != null) {
            content["traceId"] = param.traceId!!
        }
        if (param.extInfo != null) {
            content.putAll(param.extInfo)
        }
        val uuid = MonitorUtil.generateUuid()
        val timeStamp = param.timeStamp
        val uid: String = param.userId ?: currentUserId
        val monitorLog = MonitorLog(
            logId = uuid,
            time = timeStamp,
            logType = 2,
            usrId = uid,
            module = param.module,
            point = param.point,
            value = content,
            deviceId = monitorConfig.deviceId,
            appKey = monitorConfig.appKey,
            appVersion = monitorConfig.appVersion,
            sdkVersion = monitorConfig.sdkVersion,
            osVer = monitorConfig.osVersion,
            devVer = monitorConfig.deviceVersion,
            login = hostApplication.login(),
            net = hostApplication.network(),
            env = MonitorUtil.getEnvType(),
            mtop = hostApplication.mtop(),
            accs = hostApplication.accs(),
            foreground = hostApplication.foreground()
        )
        monitorLog.colored = daiMonitorColorCenter.isColored(monitorLog)
        daiLinkProcessor.recordLogs(arrayListOf(monitorLog))
        if (Env.isDebug()||Env.isMessageModuleDebug()) {
            daiLinkProcessor.recordForLocalMonitor(arrayListOf(monitorLog))
        }
    }

    private const val TAG = "MonitorManager"
}
