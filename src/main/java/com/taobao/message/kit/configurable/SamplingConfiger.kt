/*
 * Turns a config-center string into a sampling decision. enable parses the string to an integer
 * and passes it with 10000 to SamplingManager.shouldAct, then logs the outcome.
 */
package com.taobao.message.kit.configurable

import android.util.Log

import com.taobao.message.kit.ConfigManager
import com.taobao.message.kit.apmmonitor.toolbox.SamplingManager
import com.taobao.message.kit.util.MessageLog

/**
 * Description : 采样配置
 */
object SamplingConfiger {

    const val DEFAULT_ENABLE = "10000"

    const val DEFAULT_DISABLE = "0"

    private fun getConfig(key : String, def : String) : String{
        return ConfigManager.getInstance().configCenter.getDataConfig(key, def)
    }

    fun enable(key : String, def : String, tag : String) : Boolean{
        var max = 0
        try {
             // A value that cannot be parsed, such as "abc", is only logged and leaves max at 0;
             // it is not rethrown.
             max = getConfig(key, def).toInt()
        }catch (e : Throwable){
            MessageLog.e(tag, Log.getStackTraceString(e))
        }
        var result = SamplingManager.getInstance().shouldAct(max, 10000, false)
        // Example: a max of 2500 is logged as 25.0%.
        val percentage = max / 100.0F
        MessageLog.e(tag,"shouldAct = $result, $key currentMax is $max,and percentage is $percentage% ")
        return result
    }

}
