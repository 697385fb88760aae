/*
 * Decides whether the V2 notification path is used. It reads a threshold from the config center
 * and passes it to SamplingManager against a base of 10000.
 */
package com.taobao.message.chat.notification.inner

import android.util.Log

import com.taobao.message.kit.ConfigManager
import com.taobao.message.kit.apmmonitor.toolbox.SamplingManager
import com.taobao.message.kit.util.MessageLog

object AgooNotificationConfiger {

    const val TAG = "cbq@notification"

    private const val USE_AGOO_NOTIFICATION_V2 = "USE_AGOO_NOTIFICATION_V2"

    private fun getConfig(key: String, def: String): String {
        return ConfigManager.getInstance().configCenter.getDataConfig(key, def)
    }

    /**
     * use new AgooNotifier
     */
    fun useNotificationV2(): Boolean {
        // Stays 0 when the config read or the parse fails, and that 0 is what goes to sampling.
        var currentMax = 0
        try {
            // The default "10000" equals the sampling base. A non-numeric value throws
            // NumberFormatException, which is caught below.
            currentMax = getConfig(USE_AGOO_NOTIFICATION_V2,"10000").toInt()
            // The threshold is reported as a percentage: 2500 / 100f logs "25.0%", meaning 2500
            // out of 10000.
            MessageLog.e(TAG,"use agooNotificationV2 currentMax is $currentMax,and percentage is ${(currentMax / 100f)}% ")
        }catch (e: Throwable) {
            MessageLog.e(TAG,Log.getStackTraceString(e))
        }
        return SamplingManager.getInstance().shouldAct(currentMax,10000,false)
    }

}
