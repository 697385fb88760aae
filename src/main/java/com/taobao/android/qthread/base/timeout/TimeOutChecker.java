/*
 * Keeps pending TimeOutObj entries in a list sorted by expiry and runs one low-priority background
 * thread that sleeps until the earliest entry is due, then fires and releases each due entry.
 * addTimeOut inserts under the shared ReentrantLock, starts the thread if it is not running, and
 * signals the Condition only when the new entry moves the earliest expiry forward by more than 100
 * ms. removeTimeOut drops an entry by unique id. The thread loop alternates a timed await with
 * checkTimeOuts, which fires entries and sets nextDelayNanos for the next wait; all times are
 * System.nanoTime values.
 */
package com.taobao.android.qthread.base.timeout;

import android.os.Process;
import android.support.annotation.NonNull;

import android.support.v7.util.SortedList;
import com.taobao.android.qthread.debug.Debug;
import com.taobao.android.qthread.priority.Priority;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Runs a background thread that fires {@link TimeOutObj}s once they expire.
 */

public class TimeOutChecker {
    /**
     * Expiry the thread's current wait was computed for, and the reference for the 100 ms
     * signalling threshold; it is read and written only with lock held.
     */
    private long earliestExpire;
    /**
     * Length of the checker's next await; volatile because the thread reads it outside the lock at
     * the top of its loop. Long.MAX_VALUE means wait until signalled.
     */
    private volatile long nextDelayNanos = Long.MAX_VALUE;
    /**
     * Set true by compareAndSet in startThread, which lets only one caller start the thread; the
     * loop keeps running while it stays true.
     */
    private AtomicBoolean running = new AtomicBoolean(false);
    private ReentrantLock lock = new ReentrantLock();
    /**
     * Awaited by the checker thread and signalled by signalWakeup; both need lock held.
     */
    private Condition condition = lock.newCondition();

    /**
     * Sorted by expiry through compareExpiry; the first index holds the earliest-expiring entry per
     * computeNextDelay and checkTimeOuts.
     */
    private SortedList<TimeOutObj> timeOutObjs = new SortedList<>(
            TimeOutObj.class, new SortedList.BatchedCallback<TimeOutObj>(new
            TimeOutCallback(this)), 20);

    /**
     * Counts this instance in the debug object stats when Debug is enabled.
     */
    public TimeOutChecker() {
        Debug.recordObjStart(TimeOutChecker.class.getSimpleName());
    }

    // assume the lock is taken
    private boolean insertAndCheck(@NonNull TimeOutObj obj) {

        final long taskExpire = obj.getExpireTime();

        // SortedList places obj by compareExpiry; an entry that compares equal and has the same
        // unique id replaces the existing one instead of being added twice.
        timeOutObjs.add(obj);

        // A size of one means the list was empty, so obj is the only and earliest entry and the
        // thread must recompute its wait.
        if (timeOutObjs.size() == 1) {
            earliestExpire = taskExpire;
            return true;
        }

        // only wake the checker when the new expiry is at least 100 ms earlier
        if (taskExpire < earliestExpire - 100000000L) {
            earliestExpire = taskExpire;
            return true;
        }

        return false;
    }

    private void startThread() {
        Debug.traceBegin("TimeOutChecker--start");

        // compareAndSet guarantees a single checker thread even when several callers reach this at
        // once.
        if (running.compareAndSet(false, true)) {
            new Thread("Time out checker") {
                @Override
                public void run() {
                    String thread = Thread.currentThread().getName();
                    Debug.recordThreadStart(thread, "");
                    Debug.recordThreadUpdate(thread, "",
                            "", Process.getThreadPriority(Process.myTid()));
                    // Sets the thread's scheduling priority from Priority.getNiceValue(20), after
                    // the original priority was recorded above.
                    Process.setThreadPriority(Priority.getNiceValue(20));
                    while (running.get()) {
                        // A delay of zero or less skips the wait and checks at once;
                        // computeNextDelay returns zero when the earliest entry is due exactly
                        // now.
                        if (nextDelayNanos > 0) {
                            try {
                                // awaitNanos needs the lock held and releases it while waiting, so
                                // addTimeOut can insert and signal; it returns on signal, timeout
                                // or spurious wakeup, and each simply leads to a check.
                                lock.lock();
                                condition.awaitNanos(nextDelayNanos);
                            } catch (Exception e) {

                            } finally {
                                lock.unlock();
                            }
                        }
                        // Runs after every wake, whatever its cause, and recomputes nextDelayNanos
                        // for the next pass.
                        checkTimeOuts();
                    }
                    Debug.recordThreadEnd(thread);
                }
            }.start();
        }
        Debug.traceEnd();
    }

    private void signalWakeup() {
        try {
            Debug.traceBegin("TimeOutChecker--wake");
            // signal requires holding lock; from addTimeOut the lock is already held and
            // ReentrantLock just counts the second acquire. The woken thread resumes only after
            // addTimeOut unlocks.
            lock.lock();
            condition.signal();
        } catch (Exception e) {

        } finally {
            lock.unlock();
            Debug.traceEnd();
        }
    }

    public void addTimeOut(TimeOutObj timeOut) {
        if (timeOut == null) {
            return;
        }
        Debug.traceBegin("TimeOutChecker--addObj");
        try {
            lock.lock();
            // Insertion and the delay update happen under the lock so the checker never reads the
            // list mid-change.
            boolean shouldSignal = insertAndCheck(timeOut);
            if (!running.get()) {
                // The delay is computed before the thread starts, so its first await uses it
                // rather than Long.MAX_VALUE.
                nextDelayNanos = computeNextDelay();
                startThread();
            } else {
                // Without a signal the thread keeps its current wait, which ends around
                // earliestExpire, no more than about 100 ms after the new entry's expiry.
                if (shouldSignal) {
                    nextDelayNanos = computeNextDelay();
                    signalWakeup();
                }
            }
        } catch (Exception e) {

        } finally {
            lock.unlock();
        }
        Debug.traceEnd();
    }

    private void fireTimeOut(TimeOutObj timeOut) {
        if (timeOut == null) {
            return;
        }
        Debug.traceBegin("TimeOutChecker--doTimeOut");
        // Runs on the checker thread with lock held, so a callback calling addTimeOut or
        // removeTimeOut re-enters the lock and a slow callback delays every caller. onTimeOut
        // comes before release so it still sees its id and expiry, which release then zeroes.
        timeOut.onTimeOut();
        timeOut.release();
        Debug.traceEnd();
    }

    private long computeNextDelay() {
        if (timeOutObjs.size() == 0) {
            return Long.MAX_VALUE;
        }

        // The first element is the earliest expiry because of the list ordering.
        TimeOutObj earliest = timeOutObjs.get(0);
        long delay = Long.MAX_VALUE;
        if (earliest != null) {
            delay = earliest.getExpireTime() - System.nanoTime();
        }

        // A passed expiry gives a 100 ms wait instead of a negative one. Example: earliest due 5
        // ms ago yields 100000000 ns; due in 40 ms yields 40000000 ns.
        return delay < 0 ? 100000000L : delay;
    }

    public void removeTimeOut(long key) {
        // Negative keys are ignored.
        if (key < 0) {
            return;
        }
        Debug.traceBegin("TimeOutChecker--removeObj");
        try {
            lock.lock();
            int count = timeOutObjs.size();
            TimeOutObj obj;
            // Linear scan by unique id; only the first match is removed and released. The thread's
            // wait is not recomputed, so a wake meant for a removed entry just finds less to fire.
            for (int i = 0; i < count; ++i) {
                obj = timeOutObjs.get(i);
                if (obj.getUniqueId() == key) {
                    timeOutObjs.removeItemAt(i);
                    obj.release();
                    break;
                }
            }

        } catch (Exception e) {

        } finally {
            lock.unlock();
        }
        Debug.traceEnd();
    }

    private void checkTimeOuts() {
        try {
            Debug.traceBegin("TimeOutChecker--doCheck");
            lock.lock();
            if (timeOutObjs.size() == 0) {
                nextDelayNanos = Long.MAX_VALUE;
                Debug.traceEnd();
                return;
            }
            long now = System.nanoTime();
            TimeOutObj obj;

            // i advances only by breaking out; each removal shifts the next entry into index i.
            for (int i = 0; i < timeOutObjs.size(); ) {
                obj = timeOutObjs.get(i);
                if (obj == null) {
                    timeOutObjs.removeItemAt(i);
                    continue;
                }
                // Entries due within the next 100 ms fire now, so a timeout can fire up to 100 ms
                // early. Example: at now = 1000 ms an entry due at 1080 ms fires; one due at 1150
                // ms stops the loop and sets a 150 ms wait.
                if (now + 100000000L < obj.getExpireTime()) {

                    nextDelayNanos = obj.getExpireTime() - now;
                    earliestExpire = obj.getExpireTime();
                    break;
                }
                timeOutObjs.removeItemAt(i);
                fireTimeOut(obj);
                // now is refreshed after each callback because onTimeOut may take time.
                now = System.nanoTime();
            }
        } catch (Exception e) {

        } finally {
            lock.unlock();
            Debug.traceEnd();
        }
    }

    /**
     * A null entry counts as expiry 0 and so sorts first, where checkTimeOuts removes it.
     */
    private int compareExpiry(TimeOutObj o1, TimeOutObj o2) {
        long e1 = 0, e2 = 0;
        if (o1 != null) {
            e1 = o1.getExpireTime();
        }
        if (o2 != null) {
            e2 = o2.getExpireTime();
        }
        if (e1 == e2) {
            return 0;
        } else if (e1 < e2) {
            return -1;
        } else {
            return 1;
        }
    }

    /**
     * Gives the SortedList its ordering and identity rules; list change notifications are ignored.
     */
    private static class TimeOutCallback extends SortedList.Callback<TimeOutObj> {
        private TimeOutChecker checker;

        public TimeOutCallback(TimeOutChecker checker) {
            this.checker = checker;
        }

        @Override
        public void onInserted(int position, int count) {

        }

        @Override
        public void onRemoved(int position, int count) {

        }

        @Override
        public void onMoved(int fromPosition, int toPosition) {

        }

        @Override
        public void onChanged(int position, int count) {

        }

        @Override
        public int compare(TimeOutObj o1, TimeOutObj o2) {
            return checker.compareExpiry(o1, o2);
        }

        @Override
        public boolean areContentsTheSame(TimeOutObj oldItem, TimeOutObj newItem) {
            // Lets SortedList tell whether a replaced entry changed; both id and expiry must
            // match.
            return oldItem.getUniqueId() == newItem.getUniqueId() && oldItem.getExpireTime() == newItem
                    .getExpireTime();
        }

        @Override
        public boolean areItemsTheSame(TimeOutObj item1, TimeOutObj item2) {
            // Identity is the unique id alone.
            return item1.getUniqueId() == item2.getUniqueId();
        }
    }
}
