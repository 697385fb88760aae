/*
 * Models one monitoring point log with identity, module and point names, a free-form value map and
 * device, app and environment context, and turns it into the map returned by toUploadJson for
 * ILog. Constructor parameters are copied into read-only properties in the init block, and only
 * colored is mutable. The six context fields login, net, env, mtop, accs and foreground are
 * nullable and are left out of the upload when null. equals and hashCode cover every property,
 * colored included.
 */
package com.taobao.taobao.message.monitor.model

import android.text.TextUtils
import com.alibaba.fastjson.JSONObject

/**
 * 埋点日志.
 */
public class MonitorLog(logId: String, time: Long, logType: Int, usrId: String, module: String, point: String,
                        value: Map<String, Any>?, deviceId: String, appKey: String, appVersion: String,
                        sdkVersion: String, osVer: String, devVer: String, login: Int?, net: Int?, env: Int?,
                        mtop: Boolean?, accs: Boolean?, foreground: Boolean?, var colored: Boolean = false) : ILog {

    /**
     * These properties take the same-named constructor parameters in the init block below; time is
     * uploaded under the ttime key.
     */
    val logId: String
    val time: Long
    val logType: Int
    val usrId: String
    val module: String
    val point: String
    val value: Map<String, Any>?
    val deviceId: String
    val appKey: String
    val appVersion: String
    val sdkVersion: String
    val osVer: String
    val devVer: String

    /**
     * Nullable context values: a null here means the key is omitted from the upload rather than
     * sent as null.
     */
    val login: Int?
    val net: Int?
    val env: Int?
    val mtop: Boolean?
    val accs: Boolean?
    val foreground: Boolean?

    init {
        this.logId = logId
        this.time = time
        this.logType = logType
        this.usrId = usrId
        this.module = module
        this.point = point
        this.value = value
        this.deviceId = deviceId
        this.appKey = appKey
        this.appVersion = appVersion
        this.sdkVersion = sdkVersion
        this.osVer = osVer
        this.devVer = devVer
        this.login = login
        this.net = net
        this.env = env
        this.mtop = mtop
        this.accs = accs
        this.foreground = foreground
    }

    override fun isColor(): Boolean {
        return colored
    }

    /**
     * Same constant key as FullLinkLog uses for its color flag.
     */
    override fun getColorKey(): String {
        return "is_colored"
    }

    override fun logId(): String {
        return logId
    }

    /**
     * Builds a new fastjson JSONObject on each call; the value map passed in is only read, since
     * the filtered entries are copied into a separate map.
     */
    override fun toUploadJson(): Map<String, Any> {
        val data = JSONObject()
        data["logId"] = logId
        data["ttime"] = time
        data["logType"] = logType
        data["usrId"] = usrId
        data["module"] = module
        data["point"] = point
        // With a null value map, none of value, errorCode or errorMsg appears in the upload.
        if (value!=null) {
            // errorCode and errorMsg are lifted out of value to top-level keys; for example value
            // {errorCode=E1, errorMsg=msg, cost=5} uploads errorCode E1 and errorMsg msg at the
            // top and value {cost=5}.
            if (value.containsKey("errorCode")) {
                data["errorCode"] = value["errorCode"]
            }
            if (value.containsKey("errorMsg")) {
                data["errorMsg"] = value.get("errorMsg")
            }
            //value中去掉errorCode和errorMsg这两个值
            val target = mutableMapOf<String, Any?>()
            value.forEach {
                // TextUtils.equals compares the keys as character sequences and accepts null on
                // either side.
                if (!TextUtils.equals("errorCode", it.key) && !TextUtils.equals("errorMsg", it.key)) {
                    target.put(it.key, it.value)
                }
            }
            data["value"] = target
        }
        data["deviceId"] = deviceId
        data["appKey"] = appKey
        data["appVersion"] = appVersion
        data["sdkVersion"] = sdkVersion
        data["osVer"] = osVer
        data["devVer"] = devVer
        // Each nullable context field is written only when set, so a missing value shows as an
        // absent key.
        login?.let { data["login"] = it }
        net?.let { data["net"] = it }
        env?.let { data["env"] = it }
        // Boolean flags are sent as 1 or 0 instead of true or false, and a null flag adds no key.
        mtop?.let { data["mtop"] = if(mtop) 1 else 0 }
        accs?.let { data["accs"] = if(accs) 1 else 0 }
        foreground?.let { data["foreground"] = if(foreground) 1 else 0 }
        return data
    }

    /**
     * Compares every property, the mutable colored flag included, so flipping colored changes
     * equality.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MonitorLog) return false

        if (logId != other.logId) return false
        if (time != other.time) return false
        if (logType != other.logType) return false
        if (usrId != other.usrId) return false
        if (module != other.module) return false
        if (point != other.point) return false
        if (value != other.value) return false
        if (deviceId != other.deviceId) return false
        if (appKey != other.appKey) return false
        if (appVersion != other.appVersion) return false
        if (sdkVersion != other.sdkVersion) return false
        if (osVer != other.osVer) return false
        if (devVer != other.devVer) return false
        if (login != other.login) return false
        if (net != other.net) return false
        if (env != other.env) return false
        if (mtop != other.mtop) return false
        if (accs != other.accs) return false
        if (foreground != other.foreground) return false
        if (colored != other.colored) return false

        return true
    }

    /**
     * Folds the same properties as equals with a 31 multiplier, null fields counting as 0 and
     * colored as 1 or 0, so changing colored changes the hash.
     */
    override fun hashCode(): Int {
        var result = logId.hashCode()
        result = 31 * result + time.hashCode()
        result = 31 * result + logType
        result = 31 * result + usrId.hashCode()
        result = 31 * result + module.hashCode()
        result = 31 * result + point.hashCode()
        result = 31 * result + (value?.hashCode() ?: 0)
        result = 31 * result + deviceId.hashCode()
        result = 31 * result + appKey.hashCode()
        result = 31 * result + appVersion.hashCode()
        result = 31 * result + sdkVersion.hashCode()
        result = 31 * result + osVer.hashCode()
        result = 31 * result + devVer.hashCode()
        result = 31 * result + (login?.hashCode() ?: 0)
        result = 31 * result + (net?.hashCode() ?: 0)
        result = 31 * result + (env?.hashCode() ?: 0)
        result = 31 * result + (mtop?.hashCode() ?: 0)
        result = 31 * result + (accs?.hashCode() ?: 0)
        result = 31 * result + (foreground?.hashCode() ?: 0)
        result = 31 * result + (if (colored) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "MonitorLog(logId=$logId, time=$time, logType=$logType, usrId=$usrId, module=$module, point=$point, value=$value, deviceId=$deviceId, appKey=$appKey, appVersion=$appVersion, sdkVersion=$sdkVersion, osVer=$osVer, devVer=$devVer, login=$login, net=$net, env=$env, mtop=$mtop, accs=$accs, foreground=$foreground, isColored=$colored)"
    }


}
