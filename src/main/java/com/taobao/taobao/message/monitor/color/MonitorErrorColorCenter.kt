/*
 * Decides whether an error monitor log is colored. Test builds can be colored outright. Other logs
 * are sampled by a hash of logId against a configured rate, and any log matching a configured
 * filter list is excluded. The rate, the test switch and the filter list are read once per
 * instance.
 */
package com.taobao.taobao.message.monitor.color

import android.util.Log
import com.alibaba.fastjson.JSON
import com.taobao.message.kit.ConfigurableInfoManager
import com.taobao.message.kit.util.Env
import com.taobao.message.kit.util.MessageLog
import com.taobao.message.kit.util.TextUtils
import com.taobao.taobao.message.monitor.model.MonitorLog

/**
 * 错误且可定位信息(目前是logId)的日志的染色中心
 */
class MonitorErrorColorCenter {

    /**
     * 染色比率
     */
    private val colorRate: Int = ConfigurableInfoManager.getInstance()
        .getConfig("mpm_data_switch", "monitor_error_color_rate_v2", 500)

    /**
     * 对于内测版是否默认需要规则染色
     */
    private val testVersionEnabled: Boolean =
        TextUtils.equals(
            "0",
            ConfigurableInfoManager.getInstance()
                .getConfig("mpm_data_switch", "monitor_error_test_version_switch", "0")
        )

    private var filterList: MutableList<String>

    init {
        // A null parse result or a parse failure leaves the filter list empty.
        filterList = try {
            JSON.parseArray(
                ConfigurableInfoManager.getInstance()
                    .getConfig("mpm_data_switch", "monitor_error_filter_strategy", ""),
                String::class.java
            ) ?: ArrayList<String>()
        } catch (e: Exception) {
            MessageLog.e("MonitorManager", Log.getStackTraceString(e))
            ArrayList<String>()
        }
    }

    private fun isErrorFiltered(log: MonitorLog): Boolean {
        // Without a value map the key is module-point. With a value map, a missing errorCode is
        // rendered as null, giving for example im-send-null.
        val identifier = if (log.value == null) {
            "${log.module}-${log.point}"
        } else {
            "${log.module}-${log.point}-${log.value?.get("errorCode")}"
        }
        return filterList.contains(identifier)
    }

    /**
     * 根据logId染色
     */
    private fun isLogIdColored(log: MonitorLog): Boolean {
        val isTestVersion = Env.isTestVersion()
        if (testVersionEnabled && isTestVersion) {
            return true
        }
        val result = log.logId.hashCode() % 5000 + 5000
        val isColored = result <= colorRate
        MessageLog.i(
            "TraceIdColor",
            "isLogIdColored: result = $result, colorRate = $colorRate, isColored = $isColored"
        )
        return isColored
    }

    /**
     * * 染色策略定义
     * （1）logId；
     * （2）过滤；
     */
    fun isColored(param: MonitorLog): Boolean {
        return isLogIdColored(param) && !isErrorFiltered(param)
    }
}
