/*
 * Holds user ids that are read from config once, on first use of the object, and answers whether a
 * given user id is among them.
 */
package com.taobao.taobao.message.monitor.color

import android.util.Log
import com.alibaba.fastjson.JSON
import com.taobao.message.kit.ConfigurableInfoManager
import com.taobao.message.kit.util.MessageLog

object WhiteListColorStrategy {

    private val whiteList: MutableList<String> = mutableListOf()

    init {
        // A missing config value or a parse failure leaves the list empty, so no user is
        // whitelisted.
        try {
            val whiteListStr = ConfigurableInfoManager.getInstance()
                .getConfig("mpm_data_switch", "monitor_message_white_list_uid", null) as String?
            val whiteListArray = JSON.parseArray(whiteListStr, String::class.java)
            if (whiteListArray != null) {
                whiteList.addAll(whiteListArray)
            }
        } catch (e: Exception) {
            MessageLog.e("MonitorManager", Log.getStackTraceString(e))
        }
    }

    /**
     * 用户id是否在白名单
     */
    fun isUserWhiteListed(userId: String): Boolean {
        return whiteList.contains(userId)
    }
}
