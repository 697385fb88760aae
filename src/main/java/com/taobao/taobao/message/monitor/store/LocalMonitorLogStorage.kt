/*
 * A process-wide in-memory cache of recent monitor logs and full-link logs. Monitor logs go into
 * one list that holds at most 200 and drops the oldest. Full-link logs are grouped into per-key
 * lists of up to 200 each. The LruCache keeps at most 20 groups and discards the least recently
 * used group whole.
 */
package com.taobao.taobao.message.monitor.store

import android.util.LruCache

import com.taobao.taobao.message.monitor.model.FullLinkLog
import com.taobao.taobao.message.monitor.model.MonitorLog

object LocalMonitorLogStorage {
    private val LIMITED_MONITOR_LOG_COUNT = 200

    private val LIMITED_FULL_LINK_LOG_COUNT = 200

    private val monitorLogs = BoundedLinkedList<MonitorLog>(LIMITED_MONITOR_LOG_COUNT)

    private val fullLinkCache = LruCache<FullLinkCacheKey, BoundedLinkedList<FullLinkLog>>(20)

    /**
     * The parameter shadows the field, but cacheMonitorLog still appends to the bounded field
     * list.
     */
    fun cacheMonitorLogs(monitorLogs: List<MonitorLog>) {
        monitorLogs.forEach {
            cacheMonitorLog(it)
        }
    }

    private fun cacheMonitorLog(log: MonitorLog) {
        monitorLogs.add(log)
    }

    fun saveFullLinkLogs(fullLinkLogs: List<FullLinkLog>) {
        fullLinkLogs.forEach {
            cacheFullLinkLog(it)
        }
    }

    fun saveMonitorLogs(monitorLogs: List<MonitorLog>) {
        monitorLogs.forEach {
            cacheMonitorLog(it)
        }
    }


    private fun cacheFullLinkLog(log: FullLinkLog){
        // The key is built from four fields of the log, so logs are grouped by that combination.
        val cacheKey = FullLinkCacheKey(log.typeId,log.usrId, log.tctp, log.stctp)
        var logs = fullLinkCache.get(cacheKey)
        if (logs == null) {
            logs = BoundedLinkedList(LIMITED_FULL_LINK_LOG_COUNT)
            // The new list is put into the cache before the add, so later logs with the same key
            // find it and append to it.
            fullLinkCache.put(cacheKey, logs)
        }
        logs.add(log)
    }
}
