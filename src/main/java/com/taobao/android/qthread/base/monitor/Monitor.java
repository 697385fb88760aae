/*
 * Polls a list of MonitorObj entries on one background thread, dropping each entry once isFinished
 * reports true. Adding the first entry starts the thread, which then checks the list every
 * interval seconds and exits when the list becomes empty. Callers of add and that thread share the
 * list, the running flag and the condition, with the lock guarding the list.
 */
package com.taobao.android.qthread.base.monitor;

import android.os.Process;

import com.taobao.android.qthread.debug.Debug;
import com.taobao.android.qthread.priority.Priority;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * describe : 监护者
 */

public class Monitor {

    private AtomicBoolean running = new AtomicBoolean(false);

    private List<MonitorObj> objs = new ArrayList<>(2);
    /**
     * Measured in seconds and converted to nanoseconds for awaitNanos.
     */
    private long interval;//轮询间隔
    private ReentrantLock lock;
    private Condition condition;

    public Monitor(long secondsInterval) {
        interval = secondsInterval;
        lock = new ReentrantLock();
        condition = lock.newCondition();
        Debug.recordObjStart(Monitor.class.getSimpleName());
    }

    /**
     * The monitor thread is started only when the list goes from empty to one entry. If the
     * monitor is still winding down, running is still true, so the CAS in startMonitor fails and
     * the winding-down thread sees this object under the lock and keeps polling.
     */
    public void add(MonitorObj obj) {
        boolean start = false;
        try {
            lock.lock();
            objs.add(obj);
            if (objs.size() == 1) {
                start = true;
            }
        } catch (Exception e) {

        } finally {
            lock.unlock();
        }
        if (start) {
            startMonitor();
        }
    }

    /**
     * Returns true while entries remain to watch, and false when the list is empty before or after
     * pruning. Iterating from the end lets removals happen without skipping elements.
     */
    private boolean removeDone() {
        boolean toRun = true;
        try {
            lock.lock();
            int size = objs.size();
            if (size == 0) {
                return false;
            }

            for (int i = size - 1; i >= 0; i--) {
                MonitorObj obj = objs.get(i);
                if (obj.isFinished()) {
                    objs.remove(obj);
                }
            }

            if (objs.size() == 0) {
                toRun = false;
            }

        } catch (Exception e) {

        } finally {
            lock.unlock();
        }
        return toRun;
    }

    private void startMonitor() {
        Debug.traceBegin("Thread pool Monitor --start");
        // The CAS lets at most one monitor thread run; calls made while one is alive do nothing.
        if (running.compareAndSet(false, true)) {
            new Thread("Thread pool Monitor") {
                @Override
                public void run() {
                    String name = Thread.currentThread().getName();
                    Debug.recordThreadStart(name, "");
                    Debug.recordThreadUpdate(name, "", "", Process.getThreadPriority(Process.myTid()));
                    Process.setThreadPriority(Priority.getNiceValue(380));

                    while (running.get()) {
                        if (removeDone()) {
                            // Nothing in this class signals condition, so each wait normally lasts
                            // the full interval: 5 seconds becomes 5,000,000,000 ns.
                            try {
                                lock.lock();
                                // 按秒为单位的轮询间隔休眠
                                condition.awaitNanos((interval * 1000) * (1000) * (1000));
                            } catch (Exception e) {
                            } finally {
                                lock.unlock();
                            }

                        } else {
                            try {
                                lock.lock();
                                // Re-checks emptiness under the lock before clearing running, so
                                // an add that landed after removeDone returned false keeps the
                                // loop alive instead of being lost.
                                if (objs.isEmpty()) {
                                    running.set(false);
                                    break;
                                }
                            } finally {
                                lock.unlock();
                            }
                        }
                    }

                    Debug.recordThreadEnd(name);

                }
            }.start();
        }
        Debug.traceEnd();
    }
}
