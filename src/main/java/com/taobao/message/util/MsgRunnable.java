/*
 * Base task that lowers the running thread to background priority, waits the optional delay given
 * at construction, then calls execute(). Exceptions from execute() are rethrown in debug builds
 * and otherwise passed to the Coordinator exception listener. The closing debug log is reached
 * only when no exception escapes.
 */
package com.taobao.message.util;

import android.os.Process;
import android.util.Log;

import com.taobao.message.kit.threadpool.Coordinator;
import com.taobao.message.kit.util.Env;

/**
 * Desc:消息runnable封装类
 *
*/

public abstract class MsgRunnable implements Runnable {

    /**
     * Zero or negative means run at once.
     */
    private long mDelayInMillis = 0;

    public MsgRunnable() {

    }

    public MsgRunnable(long delayInMillis) {

        this.mDelayInMillis = delayInMillis;
    }

    @Override
    public void run() {
        try {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            // An interrupt during the wait is swallowed and execute() still runs; the thread's
            // interrupted status is cleared by the throwing sleep.
            if (mDelayInMillis > 0) {
                try {
                    Thread.sleep(mDelayInMillis);
                } catch (InterruptedException e) {
                }
            }
            execute();
        } catch (Exception e) {
            // debug builds surface the failure, release builds report it
            if (Env.isDebug()) {
                throw e;
            }
            Coordinator.getExceptionListener().onException(e);
        }
        Log.d("MsgRunnable", "end " + Thread.currentThread().getName()
                + ":" + this.getClass().getName());
    }

    public abstract void execute();

}
