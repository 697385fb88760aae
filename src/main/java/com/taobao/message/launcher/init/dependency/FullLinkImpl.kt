/*
 * Forwards full-link trace points from the message SDK to the monitor adapter from ConfigManager.
 * Each commit method converts its point into a FullLinkParam with local monitoring turned on; the
 * account's user id is used when the point carries none. Conversation, login and message points
 * whose code is not "1000" are also reported through monitorError, under the module chosen by
 * getModule. Relation points skip that error report and use a fixed tctp. A null point is only
 * logged, and the account user id is looked up once, at construction.
 */
package com.taobao.message.launcher.init.dependency

import android.text.TextUtils

import com.taobao.message.account.AccountContainer
import com.taobao.message.account.IAccount
import com.taobao.message.kit.ConfigManager
import com.taobao.message.kit.provider.FullLinkParam
import com.taobao.message.kit.provider.MonitorErrorParam
import com.taobao.message.kit.util.MessageLog
import com.taobao.messagesdkwrapper.messagesdk.host.IFullLink
import com.taobao.messagesdkwrapper.messagesdk.host.model.FullLinkConvPoint
import com.taobao.messagesdkwrapper.messagesdk.host.model.FullLinkLoginPoint
import com.taobao.messagesdkwrapper.messagesdk.host.model.FullLinkMsgPoint
import com.taobao.messagesdkwrapper.messagesdk.host.model.FullLinkRelationPoint

/**
 * Log tag declared at top level, so it is visible throughout this package.
 */
const val TAG = "FullLinkImpl"
class FullLinkImpl(identifier: String) : IFullLink {
    /**
     * The account's user id as text, captured once at construction. It is null when
     * AccountContainer has no account for identifier and is not refreshed afterwards.
     */
    private val userId : String?

    init {
        val iAccount: IAccount? = AccountContainer.getInstance().getAccount(identifier)
        userId = iAccount?.userId?.toString()
    }

    override fun commitFullLinkConvData(data: FullLinkConvPoint?) {
        if(null != data) {
            // infos is added to tileExt only when present, so a point without infos sends an empty
            // map instead of a null entry.
            var tileExt = mutableMapOf<String, Any>()
            data.infos?.let {
                tileExt["infos"] = data.infos
            }

            // The point's own usrId takes priority; the account userId is used only when usrId is
            // null.
            var builder = FullLinkParam.Builder(data.typeId, data.tcid, data.tctp, data.stctp, data.stepId, data.parent, data.code, data.direction)
            var param = builder
                .userId(data.usrId?:userId)
                .serverId(data.srvid)
                .deviceId(data.deviceId)
                .appKey(data.appKey)
                .appVersion(data.appVersion)
                .sdkVersion(data.sdkVersion)
                .ext(data.ext)
                .tileExt(tileExt)
                .needLocalMonitor(true)
                .build()
            // When no monitor adapter is available, both reports are skipped through the safe
            // calls.
            ConfigManager.getInstance().getMonitorAdapter()?.fullLink(param)
            // Any code other than "1000", including null, is also reported as an error. The report
            // carries data.toString() as its message and tcid as its trace id.
            if(!TextUtils.equals(data.code, "1000")) {
                // The error report always uses the account userId, even when the point has its own
                // usrId.
                var errParam = MonitorErrorParam.Builder(getModule(data.typeId), data.stepId, data.code, data.toString())
                    .traceId(data.tcid)
                    .userId(userId)
                    .build()
                ConfigManager.getInstance().getMonitorAdapter()?.monitorError(errParam)
            }
        }else{
            MessageLog.e(TAG, "commitFullLinkConvData data is null")
        }
    }

    /**
     * Follows the same path as conversation points; only the point type and the null-case log line
     * differ.
     */
    override fun commitFullLinkLoginData(data: FullLinkLoginPoint?) {
        if(null != data) {
            var tileExt = mutableMapOf<String, Any>()
            data.infos?.let {
                tileExt["infos"] = data.infos
            }

            var builder = FullLinkParam.Builder(data.typeId, data.tcid, data.tctp, data.stctp, data.stepId, data.parent, data.code, data.direction)
            var param = builder
                .userId(data.usrId?:userId)
                .serverId(data.srvid)
                .deviceId(data.deviceId)
                .appKey(data.appKey)
                .appVersion(data.appVersion)
                .sdkVersion(data.sdkVersion)
                .ext(data.ext)
                .tileExt(tileExt)
                .needLocalMonitor(true)
                .build()
            ConfigManager.getInstance().getMonitorAdapter()?.fullLink(param)
            if(!TextUtils.equals(data.code, "1000")) {
                var errParam = MonitorErrorParam.Builder(getModule(data.typeId), data.stepId, data.code, data.toString())
                    .traceId(data.tcid)
                    .userId(userId)
                    .build()
                ConfigManager.getInstance().getMonitorAdapter()?.monitorError(errParam)
            }
        }else{
            MessageLog.e(TAG, "commitFullLinkLoginData data is null")
        }
    }

    /**
     * Follows the same path as conversation points, but also copies data.index into tileExt when
     * present.
     */
    override fun commitFullLinkMsgData(data: FullLinkMsgPoint?) {
        if(null != data) {
            var tileExt = mutableMapOf<String, Any>()
            data.infos?.let {
                tileExt["infos"] = data.infos
            }
            data.index?.let {
                tileExt["index"] = data.index
            }

            var builder = FullLinkParam.Builder(data.typeId, data.tcid, data.tctp, data.stctp, data.stepId, data.parent, data.code, data.direction)
            var param = builder
                .userId(data.usrId?:userId)
                .serverId(data.srvid)
                .deviceId(data.deviceId)
                .appKey(data.appKey)
                .appVersion(data.appVersion)
                .sdkVersion(data.sdkVersion)
                .ext(data.ext)
                .tileExt(tileExt)
                .needLocalMonitor(true)
                .build()
            ConfigManager.getInstance().getMonitorAdapter()?.fullLink(param)
            if(!TextUtils.equals(data.code, "1000")) {
                var errParam = MonitorErrorParam.Builder(getModule(data.typeId), data.stepId, data.code, data.toString())
                    .traceId(data.tcid)
                    .userId(userId)
                    .build()
                ConfigManager.getInstance().getMonitorAdapter()?.monitorError(errParam)
            }
        }else{
            MessageLog.e(TAG, "commitFullLinkMsgData is null")
        }
    }

    /**
     * Logs the point first, then reports it with tctp fixed to "-2" and no tileExt. This method
     * never calls monitorError, whatever the code.
     */
    override fun commitFullLinkRelationData(data: FullLinkRelationPoint?) {
        if(null != data) {
            MessageLog.e(TAG, "commitFullLinkRelationData($data)")
            var builder = FullLinkParam.Builder(data.typeId, data.tcid, "-2", data.stctp, data.stepId, data.parent, data.code, data.direction)
            var param = builder
                .userId(data.usrId?:userId)
                .serverId(data.srvid)
                .deviceId(data.deviceId)
                .appKey(data.appKey)
                .appVersion(data.appVersion)
                .sdkVersion(data.sdkVersion)
                .ext(data.ext)
                .needLocalMonitor(true)
                .build()
            ConfigManager.getInstance().getMonitorAdapter()?.fullLink(param)
        }else{
            MessageLog.e(TAG, "commitFullLinkRelationData data is null")
        }
    }

    // type 4 is reported under the AMP module, everything else under BC
    private fun getModule(type:Int):String {
        return if (type == 4) "AMP" else "BC"
    }
}
