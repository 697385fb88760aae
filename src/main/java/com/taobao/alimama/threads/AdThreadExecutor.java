/*
 * Posts tasks onto the shared ad thread, optionally after a delay, and reports each task's waiting
 * time to AppMonitor.
 */
package com.taobao.alimama.threads;

import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.Keep;

import com.alibaba.mtl.appmonitor.AppMonitor;

@Keep
public class AdThreadExecutor {
    public static void execute(Runnable task) {
        execute(task, 0);
    }

    public static void execute(final Runnable task, long delayInMillis) {
        final long startTime = SystemClock.uptimeMillis();
        // A new Handler is created on each call, and all of them share the one ad looper.
        new Handler(AdLooper.getAdLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                final long endTime = SystemClock.uptimeMillis();
                // Measured in uptime milliseconds from posting, so the delay is included. For
                // example, a 500 ms delay that starts 520 ms after posting reports "520".
                AppMonitor.Alarm.commitSuccess("Munion", "ad_thread_waiting_time", String.valueOf(endTime - startTime));
                task.run();
            }
        }, delayInMillis);
    }
}
