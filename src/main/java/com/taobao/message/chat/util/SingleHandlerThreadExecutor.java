/*
 * Runs BaseRunnables on one lazily started TimeoutHandlerThread. It starts a new thread whenever
 * the current one is missing or has died, for example after its idle timeout. Once terminal has
 * been called, checkHandlerThread starts no new thread.
 */
package com.taobao.message.chat.util;

import com.taobao.message.kit.core.TimeScheduler;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.util.MessageLog;

public class SingleHandlerThreadExecutor implements TimeScheduler {
    public static final String TAG = "SingleHandlerThreadExecutor";
    private TimeoutHandlerThread mHandlerThread;
    private String mThreadName;
    private boolean mTerminal = false;
    /**
     * Passed to each new TimeoutHandlerThread; the -1 set by the one-argument constructor disables
     * that thread's idle timeout.
     */
    private long mAliveTime;

    public SingleHandlerThreadExecutor(String threadName) {
        mThreadName = threadName;
        this.mAliveTime = -1;
    }

    public SingleHandlerThreadExecutor(String threadName, long aliveTime) {
        mThreadName = threadName;
        this.mAliveTime = aliveTime;
    }


    private synchronized void checkHandlerThread() {
        // isAlive also catches a thread that quit on its own idle timeout, so the next task brings
        // up a replacement.
        if (!mTerminal && (mHandlerThread == null || !mHandlerThread.isAlive())) {
            mHandlerThread = new TimeoutHandlerThread(mThreadName, mAliveTime);
            MessageLog.e(TAG, "start thread ");
            mHandlerThread.start();
        }
    }

    private synchronized boolean recreateHandlerThread(BaseRunnable runnable, long delay) {
        MessageLog.e(TAG, "recreateHandlerThread");
        mHandlerThread = new TimeoutHandlerThread(mThreadName, mAliveTime);
        mHandlerThread.start();
        if (delay > 0) {
            return mHandlerThread.postDelay(runnable, delay);
        } else {
            return mHandlerThread.post(runnable);
        }
    }

    @Override
    public void run(BaseRunnable runnable) {
        checkHandlerThread();
        // A false return means the handler could not take the task, for example because its looper
        // was quitting. The task is then retried once on a fresh thread, and only a second failure
        // is logged.
        if (mHandlerThread != null && !mHandlerThread.post(runnable)) {
            if (!recreateHandlerThread(runnable, 0)) {
                MessageLog.e(TAG, "runnable failed");
            }
        }
    }

    @Override
    public void run(BaseRunnable runnable, long delayMills) {
        checkHandlerThread();
        if (mHandlerThread != null && !mHandlerThread.postDelay(runnable, delayMills)) {
            if (!recreateHandlerThread(runnable, delayMills)) {
                MessageLog.e(TAG, "runnable failed");
            }
        }
    }

    public synchronized void terminal() {
        mTerminal = true;
        // quitSafely lets messages already due run before the looper stops; clearing the reference
        // makes later run calls do nothing.
        if (mHandlerThread != null && mHandlerThread.isAlive()) {
            mHandlerThread.quitSafely();
            mHandlerThread = null;
        }
    }
}
