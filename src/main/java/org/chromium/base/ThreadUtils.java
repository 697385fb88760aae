/*
 * Keeps one handler for the engine's UI thread, made lazily on the main looper unless setUiThread
 * chose another looper first, all under a single lock. The other methods compare the current
 * looper with that handler's looper to run, post or block.
 */
package org.chromium.base;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * The engine's UI thread: the main looper unless setUiThread chose another one.
 */
public class ThreadUtils {
    private static final Object sLock = new Object();
    private static Handler sUiThreadHandler;

    private ThreadUtils() {
    }

    public static void setUiThread(Looper looper) {
        synchronized (sLock) {
            if (looper == null) {
                // A null looper clears the handler, so the next use falls back to the main looper.
                sUiThreadHandler = null;
                return;
            }
            // Setting the same looper again is allowed and replaces the handler; a different
            // looper throws.
            if (sUiThreadHandler != null && sUiThreadHandler.getLooper() != looper) {
                throw new RuntimeException("UI thread looper is already set to "
                        + sUiThreadHandler.getLooper() + " (Main thread looper is "
                        + Looper.getMainLooper() + "), cannot set to new looper " + looper);
            }
            sUiThreadHandler = new Handler(looper);
        }
    }

    private static Handler getUiThreadHandler() {
        synchronized (sLock) {
            if (sUiThreadHandler == null) {
                sUiThreadHandler = new Handler(Looper.getMainLooper());
            }
            return sUiThreadHandler;
        }
    }

    public static Looper getUiThreadLooper() {
        return getUiThreadHandler().getLooper();
    }

    public static boolean runningOnUiThread() {
        // Loopers are compared, so a thread without a looper has null and is never taken for the
        // UI thread.
        return getUiThreadHandler().getLooper() == Looper.myLooper();
    }

    public static void assertOnUiThread() {
        if (!runningOnUiThread()) {
            throw new IllegalStateException("Must be called on the UI thread.");
        }
    }

    public static void postOnUiThread(Runnable task) {
        getUiThreadHandler().post(task);
    }

    /** Runs the task now when on the UI thread, else posts it. */
    public static void runOnUiThread(Runnable r) {
        if (runningOnUiThread()) {
            r.run();
        } else {
            getUiThreadHandler().post(r);
        }
    }

    /** Runs the task on the UI thread and waits until it has run. */
    public static void runOnUiThreadBlocking(Runnable r) {
        if (runningOnUiThread()) {
            // Runs directly on the UI thread, because posting and then waiting there would block
            // the very queue it waits on.
            r.run();
            return;
        }
        FutureTask<Void> task = new FutureTask<Void>(r, null);
        postOnUiThread(task);
        try {
            // get waits for the task and reports its failure as ExecutionException, which is
            // wrapped here in a RuntimeException.
            task.get();
        } catch (InterruptedException | ExecutionException e) {
            throw new RuntimeException("Exception occurred while waiting for runnable", e);
        }
    }
}
