/*
 * Keeps the latest configuration and active count per pool name; each call overwrites the previous
 * values under one static lock.
 */
package com.taobao.android.qthread.debug;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

class PoolStats {
    private static ReentrantLock lock = new ReentrantLock();

    static void recordPoolInfo(String name, int core, int maxPoolSize,
                               int active, long keepAlive) {

        try {
            lock.lock();
            InfoPool pool = pools.get(name);
            // The first report for a name creates its entry.
            if (pool == null) {
                pool = new InfoPool();
                pools.put(name, pool);
                pools.size();

            }
            pool.coreSize = core;
            pool.maxSize = maxPoolSize;
            pool.activeCount = active;
            pool.keepAliveTime = keepAlive;
        } catch (Exception e) {
        } finally {
            lock.unlock();
        }
    }

    /**
     * Declared after the method but initialised at class load, before any call.
     */
    private static Map<String, InfoPool> pools = new HashMap<>();
}
