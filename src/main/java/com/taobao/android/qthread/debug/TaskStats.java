/*
 * Records each task's status history in an InfoTask keyed by unique id and counts tasks reaching
 * status 4, 5 or 6 as done, cancelled or error, all under one static lock. recordTaskError marks
 * an already known task as status 6 and keeps its error.
 */
package com.taobao.android.qthread.debug;

import com.taobao.android.qthread.base.ThreadPoolError;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

class TaskStats {
    private static ReentrantLock lock = new ReentrantLock();
    private static Map<Long, InfoTask> tasks = new HashMap<>();
    private static int doneCount;
    private static int cancelCount;
    private static int errorCount;

    static void recordTask(String description, long key, int status,
                           int priority, String queue) {
        // Calls without a description or queue are dropped entirely.
        if (description == null || queue == null) {
            return;
        }

        try {
            lock.lock();
            InfoTask task = tasks.get(key);
            if (task == null) {
                task = new InfoTask(description, queue, priority);
            }
            task.updateStatus(status);
            // Counters rise on every call carrying that status, even when updateStatus returns
            // false for a repeat.
            switch (status) {
                case 6: {
                    errorCount++;
                    break;
                }
                case 5: {
                    cancelCount++;
                    break;
                }
                case 4: {
                    doneCount++;
                    break;
                }
            }

            tasks.put(key, task);
            tasks.size();
        } catch (Exception e) {
        } finally {
            lock.unlock();
        }
    }

    static void recordTaskError(long key, ThreadPoolError error) {
        try {
            lock.lock();
            InfoTask info = tasks.get(key);
            // Errors for tasks never recorded are ignored.
            if (info != null) {
                errorCount++;
                info.updateStatus(6);
                info.error = error;
            }
        } catch (Exception e) {
        } finally {
            lock.unlock();
        }
    }
}
