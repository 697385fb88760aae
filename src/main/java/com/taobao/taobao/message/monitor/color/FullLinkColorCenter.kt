/*
 * Decides whether a full-link log is colored. Whitelisted users and tcid values containing an
 * underscore always are. Otherwise the strategy registered under the log's tctp decides, and a
 * tctp with no registered strategy is never colored.
 */
package com.taobao.taobao.message.monitor.color

import com.taobao.taobao.message.monitor.model.FullLinkLog

class FullLinkColorCenter {

    private val colorStrategies = mutableMapOf<String, IFullLinkCustomColor>()

    init {
        // 按链路类型注册自定义染色策略
        colorStrategies["1"] = MessageFullLinkCustomColor()
        colorStrategies["5"] = ALLColorStrategy()
        colorStrategies[100.toString()] = ALLColorStrategy()
    }

    /**
     * 染色策略定义
     * （1）白名单
     * （2）tcid包含"_"
     * （3）自定义染色
     */
    fun isColored(param: FullLinkLog): Boolean {
        //白名单
        if (WhiteListColorStrategy.isUserWhiteListed(param.usrId) || param.tcid.contains("_")) {
            return true
        }
        // For example, tctp 5 or 100 is always colored here, because ALLColorStrategy is
        // registered for both.
        colorStrategies[param.tctp]?.let {
            //自定义染色
            return it.isColored(param)
        }
        return false
    }

}
