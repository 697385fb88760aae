/*
 * Holds logs waiting for upload in memory, keyed by logId. Adding the same id again replaces the
 * earlier entry, and removal matches by id rather than by object. Tasks fill it with addLogs and
 * take batches out with dumpLogs, which removes what it returns.
 */
package com.taobao.taobao.message.monitor.core

import com.taobao.message.kit.util.MessageLog
import com.taobao.taobao.message.monitor.model.ILog

/**
 * 日志上传内存缓存
 */
class LogUploadMemCache<ILOG : ILog> {

    private val logMap = HashMap<String, ILOG>()

    fun size(): Int {
        return logMap.size
    }

    fun addLog(data: ILOG) {
        // The cap is checked before the key, so at 10000 entries even a log whose id is already
        // present is dropped instead of replaced.
        if (logMap.size >= 10000) {
            MessageLog.e("MonitorManager", "logMemCache reach MAX!!!!!")
            return
        }
        logMap[data.logId()] = data
    }

    fun addLogs(datas: List<ILOG>) {
        for (data in datas) {
            addLog(data)
        }
    }

    fun removeLog(data: ILOG): ILOG? {
        return logMap.remove(data.logId())
    }

    fun removeLogs(datas: List<ILOG>) {
        for (data in datas) {
            removeLog(data)
        }
    }

    fun dumpLogs(size: Int): List<ILOG> {
        if (size < 0) {
            throw RuntimeException("size = $size must >0!!!!")
        }
        val temp = ArrayList<ILOG>()
        if (logMap.isEmpty()) {
            return temp
        }
        val values = logMap.values
        var count = 0;
        // Entries come in HashMap iteration order, not insertion order; with 3 entries and size 2,
        // two are returned and removed while one stays.
        for (data in values) {
            if (count >= size) {
                break
            }
            count++
            temp.add(data)
        }
        removeLogs(temp)
        MessageLog.i("MonitorManager", "dump count >> $count")
        return temp;
    }
}
