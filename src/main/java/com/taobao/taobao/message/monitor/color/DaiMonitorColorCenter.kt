/*
 * Decides whether a monitor log is colored by sampling its logId hash against a configured rate
 * and then excluding logs that match a configured filter list. The rate and the filter list are
 * each read once, when an instance is constructed, so later config changes only take effect in a
 * new instance.
 */
package com.taobao.taobao.message.monitor.color

import android.util.Log
import com.alibaba.fastjson.JSON
import com.taobao.message.kit.ConfigurableInfoManager
import com.taobao.message.kit.util.MessageLog
import com.taobao.taobao.message.monitor.model.MonitorLog

internal class DaiMonitorColorCenter {

    /**
     * Threshold for the hash bucket, which always falls in 1..9999, so the default 10000 colors
     * every logId.
     */
    private val colorRate: Int = ConfigurableInfoManager.getInstance()
        .getConfig("mpm_data_switch", "dai_monitor_color_rate", 10000)

    private var filterList: MutableList<String>

    /**
     * A null parse result or a parse failure leaves the filter list empty, so no log is filtered.
     */
    init {
        filterList = try {
            JSON.parseArray(
                ConfigurableInfoManager.getInstance().getConfig("mpm_data_switch", "dai_monitor_filter_strategy", null),
                String::class.java
            ) ?: ArrayList<String>()
        } catch (e: Exception) {
            MessageLog.e("MonitorManager", Log.getStackTraceString(e))
            ArrayList<String>()
        }
    }

    /**
     * 是否命中过滤策略
     * 依次匹配：版本-模块-指标-错误码、模块-指标-错误码、模块-指标、版本
     */
    private fun isFilteredByStrategy(log: MonitorLog): Boolean {
        // Tries four keys from most to least specific, and any match filters the log. For example,
        // appVersion 1.0, module im, point send and errorCode E1 give 1.0-im-send-E1 first. A null
        // value map or a missing errorCode is rendered by the string template as the text null.
        for (strategyIndex in 0..3) {
            val filterStrategy = when (strategyIndex) {
                0 -> "${log.appVersion}-${log.module}-${log.point}-${log.value?.get("errorCode")}"
                1 -> "${log.module}-${log.point}-${log.value?.get("errorCode")}"
                2 -> "${log.module}-${log.point}"
                3 -> log.appVersion.toString()
                else -> "*"
            }
            if (filterList.contains(filterStrategy)) {
                    return true
            }
        }
        return false
    }

    /**
     * * 染色策略定义
     * （1）logId染色；
     * （2）未命中过滤策略；
     */
    fun isColored(param: MonitorLog): Boolean {
        return isLogIdColored(param.logId) && !isFilteredByStrategy(param)
    }

    /**
     * 根据traceId染色
     */
    private fun isLogIdColored(traceId: String): Boolean {
        // hashCode can be negative, so the remainder spans -4999..4999 and the bucket spans
        // 1..9999; for example, a hash of -4600 gives 400 and a hash of 12345 gives 7345.
        val result = traceId.hashCode() % 5000 + 5000
        val isColored = result <= colorRate
        MessageLog.i(
            "TraceIdColor",
            "isLogIdColored: result = $result, colorRate = $colorRate, isColored = $isColored"
        )
        return isColored
    }

}
