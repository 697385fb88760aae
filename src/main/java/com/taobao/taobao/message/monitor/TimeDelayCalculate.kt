package com.taobao.taobao.message.monitor

import android.text.TextUtils
import com.taobao.taobao.message.monitor.model.FullLinkLog

class TimeDelayCalculate {

    // Delay is measured from the cached log whose step is this log's parent step
    fun calculateDelay(log: FullLinkLog, logList: List<FullLinkLog>) {
        for (cacheLog in logList) {
            if (TextUtils.equals(cacheLog.stepId, log.parent)) {
                // For example, a log with ttime 1500 after a parent with ttime 1200 gets timeDelay
                // 300.
                log.addTileExt("timeDelay",log.ttime - cacheLog.ttime)
                break
            }
        }
    }

}
