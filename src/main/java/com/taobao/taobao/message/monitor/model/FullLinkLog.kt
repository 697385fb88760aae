/*
 * Models one full-link log record as a fixed set of identifying and context fields plus two
 * optional maps, and turns it into the flat map that toUploadJson returns through ILog. The
 * constructor parameters are copied into read-only properties in the init block, while tileExt and
 * colored stay mutable. That lets addTileExt add top-level upload entries and lets the color flag
 * change after creation. equals and hashCode cover every field, those two mutable ones included,
 * and toString prints them all.
 */
package com.taobao.taobao.message.monitor.model

import com.alibaba.fastjson.JSONObject

class FullLinkLog(logId: String, typeId: Int, usrId: String, tcid: String, srvid: String?,
                  tctp: String, stctp: String, stepId: String, parent: String, code: String,
                  direction: Int, sdkVersion: String, deviceId: String,
                  appKey: String, appVersion: String, ttime: Long,
                  ext: Map<String, String>? = null, var tileExt: MutableMap<String, Any>? = null, var colored: Boolean = false) : ILog {

    /**
     * These properties have no initializers and take the same-named constructor parameters in the
     * init block below; only srvid and ext may be null.
     */
    val logId: String
    val typeId: Int
    val usrId: String
    val tcid: String
    val srvid: String?
    val tctp: String
    val stctp: String
    val stepId: String
    val parent: String
    val code: String
    val direction: Int
    val sdkVersion: String
    val deviceId: String
    val appKey: String
    val appVersion: String
    val ttime: Long

    val ext: Map<String, String>?


    override fun isColor(): Boolean {
        return colored
    }

    /**
     * Returns the same constant as MonitorLog.getColorKey, so both log kinds report one color key.
     */
    override fun getColorKey(): String {
        return "is_colored"
    }

    override fun logId(): String {
        return logId
    }

    init {
        this.logId = logId
        this.typeId = typeId
        this.usrId = usrId
        this.tcid = tcid
        this.srvid = srvid
        this.tctp = tctp
        this.stctp = stctp
        this.stepId = stepId
        this.parent = parent
        this.code = code
        this.direction = direction
        this.sdkVersion = sdkVersion
        this.deviceId = deviceId
        this.appKey = appKey
        this.appVersion = appVersion
        this.ttime = ttime
        this.ext = ext
    }

    /**
     * Builds a fresh fastjson JSONObject on every call, and ultime is stamped with the current
     * clock, so two calls on the same log give different ultime values.
     */
    override fun toUploadJson(): Map<String, Any> {
        val data = JSONObject()
        data["typeId"] = typeId
        data["usrId"] = usrId
        data["tcid"] = tcid
        // A null srvid is sent as an empty string, so the srvid key is present in every upload.
        data["srvid"] = srvid ?: ""
        data["ultime"] = System.currentTimeMillis()
        data["sdkVersion"] = sdkVersion
        data["deviceId"] = deviceId
        data["appKey"] = appKey
        data["appVersion"] = appVersion
        data["tctp"] = tctp
        data["stctp"] = stctp
        data["stepId"] = stepId
        data["parent"] = parent
        data["code"] = code
        // direction is uploaded under the short key dt.
        data["dt"] = direction
        data["ttime"] = ttime
        // ext goes in nested under a single "ext" key and is left out entirely when null.
        ext?.let { data["ext"] = ext }
        // tileExt entries are merged flat at the top level after all fixed keys, so a tileExt key
        // overrides a field of the same name; for example addTileExt("code", "E2") makes the
        // upload carry code "E2" whatever code the log was built with.
        tileExt?.let { data.putAll(tileExt as MutableMap<String, Any>) }
        return data
    }

    /**
     * Compares every property, including the mutable tileExt and colored, so two logs that were
     * equal can stop being equal after addTileExt or a change to colored.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FullLinkLog) return false

        if (logId != other.logId) return false
        if (typeId != other.typeId) return false
        if (usrId != other.usrId) return false
        if (tcid != other.tcid) return false
        if (srvid != other.srvid) return false
        if (tctp != other.tctp) return false
        if (stctp != other.stctp) return false
        if (stepId != other.stepId) return false
        if (parent != other.parent) return false
        if (code != other.code) return false
        if (direction != other.direction) return false
        if (sdkVersion != other.sdkVersion) return false
        if (deviceId != other.deviceId) return false
        if (appKey != other.appKey) return false
        if (appVersion != other.appVersion) return false
        if (ttime != other.ttime) return false
        if (ext != other.ext) return false
        if (tileExt != other.tileExt) return false
        if (colored != other.colored) return false

        return true
    }

    /**
     * Folds the same fields as equals with the usual 31 multiplier, null maps counting as 0 and
     * colored as 1 or 0; because tileExt and colored count, a log should not be changed while it
     * is a key in a hash-based collection.
     */
    override fun hashCode(): Int {
        var result = logId.hashCode()
        result = 31 * result + typeId
        result = 31 * result + usrId.hashCode()
        result = 31 * result + tcid.hashCode()
        result = 31 * result + (srvid?.hashCode() ?: 0)
        result = 31 * result + tctp.hashCode()
        result = 31 * result + stctp.hashCode()
        result = 31 * result + stepId.hashCode()
        result = 31 * result + parent.hashCode()
        result = 31 * result + code.hashCode()
        result = 31 * result + direction
        result = 31 * result + sdkVersion.hashCode()
        result = 31 * result + deviceId.hashCode()
        result = 31 * result + appKey.hashCode()
        result = 31 * result + appVersion.hashCode()
        result = 31 * result + ttime.hashCode()
        result = 31 * result + (ext?.hashCode() ?: 0)
        result = 31 * result + (tileExt?.hashCode() ?: 0)
        result = 31 * result + (if (colored) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "FullLinkLog(logId=$logId, typeId=$typeId, usrId=$usrId, tcid=$tcid, srvid=$srvid, tctp=$tctp, stctp=$stctp, stepId=$stepId, parent=$parent, code=$code, direction=$direction, sdkVersion=$sdkVersion, deviceId=$deviceId, appKey=$appKey, appVersion=$appVersion, ttime=$ttime, ext=$ext, tileExt=$tileExt, isColored=$colored)"
    }

    /**
     * Creates tileExt lazily as a LinkedHashMap so its entries keep insertion order; adding an
     * existing key replaces its earlier value.
     */
    fun addTileExt(key: String, value: Any) {
        if (tileExt == null) {
            tileExt = LinkedHashMap()
        }
        tileExt!![key] = value
    }

}
