/*
 * Caches parsed JSON business configs per key and refreshes them when the remote config pushes a
 * new version. The first lookup of a key loads its config string with the default, parses it,
 * stores it, and registers a listener on the mpm_business_switch namespace that reparses the key
 * on later updates. Later lookups return the cached object directly, and a failure returns an
 * empty JSON object.
 */
package com.taobao.message.kit.config

import android.util.Log

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.taobao.message.kit.util.MessageLog
import com.taobao.message.kit.util.TextUtils
import com.taobao.orange.OConfigListener
import com.taobao.orange.OrangeConfig

import java.util.concurrent.ConcurrentHashMap

/**
 * @description
 * 橙色配置缓存器
 */
object OrangeConfigCacheUtil {

    /**
     * Each key maps to its parsed config. Keys are added on first lookup and then only overwritten
     * by listener refreshes.
     */
    private val configJSObjMap: ConcurrentHashMap<String, JSONObject> = ConcurrentHashMap()

    private fun setValue(configKey: String, defaultValue: String) {
        val jsonStr = ConfigCenterManager.getBusinessConfig(configKey, defaultValue)
        // An empty config string and a null parse result both store an empty object, so the key is
        // present once setValue completes.
        if (TextUtils.isEmpty(jsonStr)) {
            configJSObjMap[configKey] = JSONObject()
        } else {
            val jsonObj = JSON.parseObject(jsonStr)
            configJSObjMap[configKey] = jsonObj ?: JSONObject()
        }
    }

    /**
     * 获取配置json对象（配好默认值，如不设默认值，则为空json对象，得到值时应考虑）
     * 默认值只在首次生效
     * 每次orange更新时会及时更新缓存，请注意，请及时更新默认值。
     */
    fun getCachedJSONConfig(configKey: String, defaultConfig: String): JSONObject? {
        try {
            return if (configJSObjMap.get(configKey) != null) {
                configJSObjMap.get(configKey)
            } else {
                setValue(configKey, defaultConfig)
                // A listener is registered for each key the first time it is missed; each one
                // keeps the version it last applied.
                OrangeConfig.getInstance().registerListener(arrayOf("mpm_business_switch"),
                    object : OConfigListener{
                        // Starts at "0", so the first fresh update carrying any other version
                        // refreshes the key.
                        private var keyVersion = "0"

                        override fun onConfigUpdate(namespace: String?, args: MutableMap<String, String>) {
                            val version = args.get("configVersion")
                            if (version != null) {
                                // Only fresh, non-cached updates with a new version refresh this
                                // key. Each listener tracks the version it last applied.
                                if (version != keyVersion && "false" == args.get("fromCache")) {
                                    keyVersion = version
                                    // Uses the defaultConfig from the first lookup, so later
                                    // lookups passing a different default do not change what
                                    // refreshes use.
                                    setValue(configKey, defaultConfig)
                                }
                            }
                        }
                    }, false)
                // Returns the entry that setValue just stored.
                configJSObjMap.get(configKey)
            }
        } catch (e: Throwable) {
            MessageLog.e("OrangeConfigCacheUtil", Log.getStackTraceString(e))
            // Callers get an empty object rather than null. If loading failed before anything was
            // stored, the next call tries again.
            return JSONObject()
        }
    }
}
