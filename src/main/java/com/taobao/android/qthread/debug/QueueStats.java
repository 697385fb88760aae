/*
 * Keeps the last reported size per queue name under one static lock; later reports overwrite
 * earlier ones.
 */
package com.taobao.android.qthread.debug;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

class QueueStats {
    private static ReentrantLock lock = new ReentrantLock();
    private static Map<String, InfoQueue> queues = new HashMap<>();

    static void recordQueueSize(String name, int size) {
        try {
            lock.lock();
            InfoQueue q = queues.get(name);
            // A name is added on its first report and never removed.
            if (q == null) {
                q = new InfoQueue();
                queues.put(name, q);
                queues.size();

            }

            q.size = size;
        } catch (Exception e) {
        } finally {
            lock.unlock();
        }
    }
}
