/*
 * Base pooled task holding a Runnable with its name, priority, status, timeout and stop flag.
 * Instances come from obtain, which reuses one from a shared pool of up to 20 or builds a new one.
 * release resets every field and returns the object to that pool. Status only advances, and each
 * real change calls the onStatusChanged hook that subclasses override.
 */
package com.taobao.android.qthread.task;

import android.support.v4.util.Pools;

import com.taobao.android.qthread.base.UniqueItem;
import com.taobao.android.qthread.debug.Debug;

public class Task extends UniqueItem implements ITask {
    private static Pools.SynchronizedPool<Task> pool = new Pools.SynchronizedPool<Task>(20);
    private static boolean poolEnabled = true;
    private boolean canStop = true;
    private String name;
    private volatile int status;
    private int priority;
    private Runnable runnable;
    private long createTime;
    private long timeOut;

    protected Task() {
        this.status = 0;
        // 200 is the default priority, restored again by reset.
        this.priority = 200;
        Debug.recordObjStart(getClass().getSimpleName());
        this.createTime = System.currentTimeMillis();
    }

    /**
     * Hook called only when setStatus actually raises the status; the base version does nothing.
     */
    void onStatusChanged(int status) {
    }

    public long getCreateTime() {
        return createTime;
    }

    @Override
    public final String getName() {
        return name;
    }

    @Override
    public final int getPriority() {
        return priority;
    }

    @Override
    public final Runnable getRunnable() {
        return runnable;
    }

    @Override
    public final int getStatus() {
        return status;
    }

    @Override
    public final long getTimeOut() {
        return timeOut;
    }

    @Override
    public final boolean isCanStop() {
        return canStop;
    }

    @Override
    public final void release() {
        reset(true);
    }

    @Override
    public final void setCanStop(boolean canStop) {
        this.canStop = canStop;
    }

    @Override
    public final void setName(String name) {
        this.name = name;
    }

    @Override
    public final void setPriority(int priority) {
        this.priority = priority;
    }

    @Override
    public final void setRunnable(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public final void setStatus(int status) {
        // the status only ever moves forward
        if (this.status >= status) {
            return;
        }
        this.status = status;
        Debug.traceBegin("BaseTask --onStatusChanged");
        onStatusChanged(status);
        Debug.traceEnd();
    }

    @Override
    public final void setTimeOut(long timeout) {
        this.timeOut = timeout;
    }

    @Override
    public String toString() {
        return "[Task]" + " + name " + name + " status " + status + " priority " + priority;
    }

    /**
     * SerialTask calls this with false and releases itself to its own pool, so the base pool only
     * receives plain Task objects.
     */
    protected void reset(boolean releaseToPool) {
        this.runnable = null;
        this.canStop = true;
        this.name = null;
        resetUniqueId();
        this.status = 0;
        this.priority = 200;
        // obtain does not set createTime again, so a reused object reports 0 from getCreateTime.
        this.createTime = 0;
        this.timeOut = 0;
        if (releaseToPool && poolEnabled) {
            pool.release(this);
        }
    }

    public static Task obtain(Runnable runnable, String name, boolean canStop) {
        Task t = poolEnabled ? pool.acquire() : null;
        if (t == null) {
            t = new Task();
        } else {
            Debug.recordObjEnd(Task.class.getSimpleName());
        }
        t.setName(name);
        t.setRunnable(runnable);
        t.setCanStop(canStop);
        // A pooled object was reset to 0 and a new one starts at 0, so this neither changes the
        // status nor calls onStatusChanged.
        t.setStatus(0);
        t.setUniqueId(System.nanoTime());
        return t;
    }
}
