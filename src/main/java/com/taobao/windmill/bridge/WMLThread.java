/*
 * A HandlerThread that starts itself and exposes a Handler on its own looper, plus a wrapper that
 * keeps task exceptions from escaping unless the app is debuggable.
 */
package com.taobao.windmill.bridge;

import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.HandlerThread;

import com.taobao.windmill.basic.BasicGlobalHolder;

public class WMLThread extends HandlerThread {
    private Handler mHandler;

    public WMLThread(String name) {
        super(name);
        start();
        // getLooper blocks until the started thread has prepared its looper, so the Handler exists
        // when the constructor returns.
        mHandler = new Handler(getLooper());
    }

    public static Runnable secure(Runnable runnable) {
        // Null and already-wrapped runnables come back unchanged, so wrapping twice adds no second
        // layer.
        if (runnable != null && !(runnable instanceof SafeRunnable)) {
            SafeRunnable safeRunnable = new SafeRunnable(runnable);
            return safeRunnable;
        }
        return runnable;
    }

    public Handler getHandler() {
        return mHandler;
    }

    @Override
    public boolean quit() {
        if (mHandler != null) {
            // Clears all pending callbacks and messages first, then stops the looper.
            mHandler.removeCallbacksAndMessages(null);
        }
        return super.quit();
    }


    static class SafeRunnable implements Runnable {
        final Runnable mTask;
        static final String TAG = "WMLSafeRunnable";

        SafeRunnable(Runnable task) {
            mTask = task;
        }

        boolean isApkDebug() {
            try {
                // Any failure reading the context or flags counts as not debuggable, so task
                // errors are then swallowed.
                return (BasicGlobalHolder.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            } catch (Exception e) {
            }
            return false;
        }

        @Override
        public void run() {
            try {
                if (mTask != null) {
                    mTask.run();
                }
            } catch (Throwable t) {
                // Rethrows only for debuggable apps; otherwise the failure is dropped and the
                // thread keeps serving its queue.
                if (isApkDebug()) {
                    // only throw in debug mode
                    throw t;
                }

            }
        }
    }
}
