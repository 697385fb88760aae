/*
 * Posts tasks to the main thread through one static Handler, optionally delayed, and records each
 * task's waiting time in AppMonitor.
 */
package com.taobao.alimama.threads;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.alibaba.mtl.appmonitor.AppMonitor;

public class MainThreadExecutor {
    /**
     * Bound to the main looper when the class is initialized.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void execute(Runnable task) {
        executeDelayed(task, 0);
    }

    public static void cancel(Runnable task) {
        mainHandler.removeCallbacks(task);
    }

    public static void executeDelayed(final Runnable task, long timeInMillis) {
        final long startTime = SystemClock.uptimeMillis();
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                final long endTime = SystemClock.uptimeMillis();
                // Counted from posting to the start of the run, so the requested delay is part of
                // the reported time, e.g. a 0 ms post that starts 15 ms later reports "15".
                AppMonitor.Alarm.commitSuccess("Munion", "main_thread_waiting_time", String.valueOf(endTime - startTime));
                task.run();
            }
        }, timeInMillis);
    }
}
