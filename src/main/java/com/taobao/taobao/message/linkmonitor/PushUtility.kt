/*
 * Tracks push links from start to a single report, keyed by a generated trace id. startLink stores
 * a LinkNode in a shared concurrent map. appendArgs, completeLink and failLink look the node up by
 * id and merge extra arguments into it; the last two also log the merged arguments as JSON, commit
 * them to MsgMonitor and remove the entry. When the config value disablePushShowRateV1 is "1",
 * startLink still returns an id but stores nothing, and every other call returns at once.
 */
package com.taobao.taobao.message.linkmonitor

import android.util.Log
import com.alibaba.fastjson.JSON
import com.taobao.message.kit.config.ConfigCenterManager
import com.taobao.message.kit.util.Env
import com.taobao.message.kit.util.MessageLog
import com.taobao.message.kit.util.MsgMonitor
import com.taobao.taobao.message.monitor.MonitorUtil
import java.util.concurrent.ConcurrentHashMap

object PushUtility {
    /**
     * Open links keyed by trace id; an entry is removed once completeLink or failLink reports it.
     */
    private val linkNodes = ConcurrentHashMap<String, LinkNode>()


    /**
     * 启动链路
     */
    fun startLink(args: MutableMap<String, String>): String {
        val traceId = createTraceId()
        // The id is returned even when disabled, so callers always have one to pass on.
        if (isPushDisabled()) {
            return traceId
        }
        // The caller's args map is kept by reference, so later merges write into that same map.
        linkNodes[traceId] = LinkNode(traceId, "ModulePush", "RoadPush_Push", args)

        return traceId
    }

    private fun createTraceId(): String {
        return MonitorUtil.generateUuid()
    }

    /**
     * 链路成功
     * @param traceId 链路ID
     * @param eventName 链路名称
     * @param eventResult 链路结果
     * @param args 链路参数扩展
     */
    fun completeLink(traceId: String?, eventName: String?, eventResult: String?, args: Map<out String, String>?) {
        if (isPushDisabled()) {
            return
        }
        if (traceId == null) {
            return
        }
        // Unknown ids, such as ones already reported or started while disabled, are ignored
        // silently.
        val linkNode = linkNodes[traceId] ?: return
        if (args != null) {
            linkNode.arguments.putAll(args)
        }
        // A reported link is removed from linkNodes, so this check only stops a call that fetched
        // the node before a concurrent report removed it.
        if (linkNode.reported) {
            return
        }
        // A null eventResult only merges args and leaves the link open for a later report.
        if (eventResult != null) {
            linkNode.reported = true
            val msg = JSON.toJSONString(linkNode.arguments)
            MessageLog.e("PushUtility", "${linkNode.moduleName}:$eventName:$msg")
            MsgMonitor.commitSuccess(linkNode.moduleName, eventName, msg)
            linkNodes.remove(traceId)
        }
    }

    /**
     * 链路失败
     * @param traceId 链路ID
     * @param eventName 事件名称
     * @param errorCode 错误码如果为null链路正常
     * @param args 事件扩展参数
     * @param forceUpload 强制上传
     */
    fun failLink(traceId: String?, eventName: String?, errorCode: String?, args: Map<String, String>?, forceUpload: Boolean) {
        if (isPushDisabled()) {
            return
        }
        if (traceId == null) {
            return
        }
        val linkNode = linkNodes[traceId] ?: return

        if (args != null) {
            linkNode.arguments.putAll(args)
        }
        if (linkNode.reported) {
            return
        }
        // Set on both paths below; a null errorCode still ends the link, reported as a success.
        linkNode.reported = true

        val msg = JSON.toJSONString(linkNode.arguments)
        if (errorCode == null) {
            MessageLog.e("PushUtility", "${linkNode.moduleName}:$eventName:$msg")
            MsgMonitor.commitSuccess(linkNode.moduleName, eventName, msg)
        } else {
            MessageLog.e("PushUtility", "${linkNode.moduleName}:$eventName:$msg")
            MsgMonitor.commitFail(linkNode.moduleName, eventName, errorCode, msg)

            try {
                // The extra upload runs only with forceUpload and an application present; any
                // throwable is logged so the entry is still removed below.
                if (Env.getApplication() != null && forceUpload) {
                    MonitorUtils.commitFail(linkNode.moduleName, eventName, null, errorCode, errorCode, linkNode.arguments as MutableMap<String, Any>)
                }
            } catch (e: Throwable) {
                MessageLog.e("PushUtility", Log.getStackTraceString(e))
            }

        }
        // Removed whether the link succeeded or failed, so the trace id cannot be reported again.
        linkNodes.remove(traceId)
    }


    /**
     * Merges args into an open link without reporting it; null ids, unknown ids or the disabled
     * switch change nothing.
     */
    fun appendArgs(traceId: String?, args: Map<String, String>?) {
        if (isPushDisabled()) {
            return
        }
        if (traceId == null) {
            return
        }
        val linkNode = linkNodes[traceId] ?: return
        if (args != null) {
            linkNode.arguments.putAll(args)
        }
    }

    /**
     * Builds a new one-entry mutable map, usable as startLink's args.
     */
    fun createArgs(key: String, value: String): MutableMap<String, String> {
        val args = HashMap<String, String>()
        args[key] = value
        return args
    }


    private fun isPushDisabled(): Boolean {
        // The default "0" keeps monitoring on unless the value is exactly "1".
        return ConfigCenterManager.getBusinessConfig("disablePushShowRateV1", "0") == "1"
    }
}
