/*
 * Keeps recent full-link logs grouped by tcid in memory and returns the group after each add.
 * logCache holds up to 40 tcid lists and lockCache up to 20 per-tcid locks, each evicting its
 * least recently used entry. addLog gets the tcid's lock from getLock before appending, so adds
 * for one tcid run one at a time while other tcids proceed in parallel.
 */
package com.taobao.taobao.message.monitor

import android.util.Log
import com.taobao.message.kit.util.MessageLog
import com.taobao.taobao.message.monitor.model.FullLinkLog
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock

class LruFullLinkMemCache {
    private val logCache: android.util.LruCache<String, MutableList<FullLinkLog>>
    private val lockCache: android.util.LruCache<String, Lock>

    init {
        lockCache = android.util.LruCache(20)
        logCache = android.util.LruCache(40)
    }

    fun addLog(log: FullLinkLog): List<FullLinkLog> {
        val lock: Lock = getLock(log.tcid)
        var logList: List<FullLinkLog>
        try {
            lock.lock()
            var logs = logCache.get(log.tcid)
            if (logs == null) {
                logs = ArrayList<FullLinkLog>()
                logCache.put(log.tcid, logs)
            }
            logs.add(log)
            // A snapshot copy of the cached list is returned, taken while the lock is held.
            logList = ArrayList(logs)
        } catch (throwable: Exception) {
            MessageLog.e("MonitorManager", Log.getStackTraceString(throwable))
            logList = mutableListOf(log) //add log list as result
        } finally {
            lock.unlock()
        }
        return logList
    }

    private fun getLock(tcid: String): Lock {
        // Fast path without the monitor; the synchronized re-check makes two threads racing on a
        // new tcid share one lock.
        var lock = lockCache.get(tcid)
        if (lock != null) {
            return lock
        }
        synchronized(lockCache) {
            lock = lockCache.get(tcid)
            if (lock == null) {
                lock = ReentrantLock()
                lockCache.put(tcid, lock)
            }
            return lock
        }
    }
}
