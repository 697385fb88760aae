/*
 * Extends Task with a one-shot completion CallBack and a separate pool of up to 10 instances. When
 * setStatus moves the status to a finished value (above 3), onStatusChanged calls onDone and drops
 * the callback. reset clears the callback and returns the object to this pool instead of the base
 * one.
 */
package com.taobao.android.qthread.task;

import android.support.v4.util.Pools;

import com.taobao.android.qthread.TaskLogger;
import com.taobao.android.qthread.debug.Debug;

public class SerialTask extends Task {
    private static Pools.SynchronizedPool<SerialTask> pool2 = new Pools.SynchronizedPool<SerialTask>(10);
    private static boolean poolEnabled2 = true;
    private CallBack callBack;

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    void onStatusChanged(int status) {
        if (callBack != null && TaskStatus.isFinished(status)) {
            if (Debug.enabled) {
                TaskLogger.debug("SerialTask", "SerialTask -- onDone " + this);
            }
            Debug.traceBegin("SerialTask --onDone");
            callBack.onDone();
            Debug.traceEnd();
            // Cleared after the call so a later status change, such as 4 to 5, cannot fire onDone
            // a second time.
            callBack = null;
        }
    }

    @Override
    protected void reset(boolean releaseToPool) {
        // the base pool only holds plain tasks, so this one goes back to its own pool
        super.reset(false);
        callBack = null;
        if (releaseToPool && poolEnabled2) {
            pool2.release(this);
        }
    }

    /**
     * Takes a pooled instance if one is free, else creates one; the fresh uniqueId from
     * System.nanoTime tells reuses of the same object apart.
     */
    public static SerialTask obtain(Runnable runnable, String name, boolean canStop) {
        SerialTask t = poolEnabled2 ? pool2.acquire() : null;
        if (t == null) {
            t = new SerialTask();
        } else {
            Debug.recordObjEnd(t.getClass().getSimpleName());
        }
        t.setStatus(0);
        t.setName(name);
        t.setCanStop(canStop);
        t.setRunnable(runnable);
        t.setUniqueId(System.nanoTime());
        return t;
    }

    public interface CallBack {
        void onDone();
    }
}
