/*
 * Samples full-link traces by hashing the traceId into a bucket from 1 to 9999 and coloring the
 * trace when the bucket is at most a rate. The rate is read once, on first use of the object.
 */
package com.taobao.taobao.message.monitor.color

import com.taobao.message.kit.ConfigurableInfoManager
import com.taobao.message.kit.util.Env
import com.taobao.message.kit.util.MessageLog

object TraceIdFullLinkColorStrategy {

    private var colorRate: Int

    init {
        // Debug builds default to 10000, which colors every trace. If reading or casting the
        // config throws, the rate becomes 0 and nothing is colored.
        val defaultVal = if (Env.isDebug()) 10000 else 100
        colorRate = try {
            ConfigurableInfoManager.getInstance()
                .getConfig(
                    "mpm_data_switch",
                    "monitor_traceid_color_rate",
                    defaultVal
                ) as Int
        } catch (e: Throwable) {
            0
        }
    }

    /**
     * 根据traceId染色
     */
    fun isTraceIdColored(traceId: String): Boolean {
        val result = traceId.hashCode() % 5000 + 5000
        val isColored = result <= colorRate
        MessageLog.i(
            "TraceIdColor",
            "isTraceIdColored: result = $result, colorRate = $colorRate, isColored = $isColored"
        )
        return isColored
    }
}
