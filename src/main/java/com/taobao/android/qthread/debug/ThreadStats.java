/*
 * Tracks each thread by name, whether it is running, its last queue label, task detail and
 * priority, plus started, stopped and running counts, all under one static lock. startThread
 * creates or revives an entry, updateThread changes only entries already started, and stopThread
 * marks one stopped and clears its labels.
 */
package com.taobao.android.qthread.debug;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

class ThreadStats {
    private static ReentrantLock lock = new ReentrantLock();
    private static volatile int startedCount;
    private static volatile int stoppedCount;
    private static volatile int runningCount;
    private static Map<String, InfoThread> threads = new HashMap<>();

    static void updateThread(String threadName, String queueInfo,
                             String task, int priority) {
        if (threadName == null) {
            return;
        }

        try {
            lock.lock();
            InfoThread thread = threads.get(threadName);
            // Updates for names never started are dropped.
            if (thread != null) {
                if (queueInfo != null) {
                    // eventCount rises only when a queue label is given; label and detail are
                    // overwritten even with null.
                    thread.eventCount++;
                }
                thread.priority = priority;
                thread.label = queueInfo;
                thread.detail = task;
            }
        } catch (Exception e) {
        } finally {
            lock.unlock();
        }
    }

    static void startThread(String thread, String queue) {
        if (thread == null) {
            return;
        }

        try {
            lock.lock();
            InfoThread info = threads.get(thread);
            if (info == null) {
                info = new InfoThread(thread, queue);
            }
            info.running = true;
            threads.put(thread, info);
            // Counts rise on every call, even for a thread already marked running.
            runningCount++;
            startedCount++;
        } catch (Exception e) {
        } finally {
            lock.unlock();
        }
    }

    static void stopThread(String thread) {
        if (thread == null) {
            return;
        }

        try {
            lock.lock();
            InfoThread info = threads.get(thread);
            // The running check makes a second stop for the same name do nothing, so runningCount
            // drops once per run.
            if (info != null && info.running) {
                info.running = false;
                info.detail = null;
                info.label = null;
                runningCount--;
                stoppedCount++;
            }
        } catch (Exception e) {
        } finally {
            lock.unlock();
        }
    }
}
