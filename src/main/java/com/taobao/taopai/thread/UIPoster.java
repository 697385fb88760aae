package com.taobao.taopai.thread;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs tasks on the main thread through one shared handler.
 */
public class UIPoster {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void post(Runnable runnable) {
        HANDLER.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        HANDLER.postDelayed(runnable, delayMillis);
    }

    public static void cancel(Runnable runnable) {
        HANDLER.removeCallbacks(runnable);
    }

    public static void removeCallbacks(Runnable runnable) {
        HANDLER.removeCallbacks(runnable);
    }

    /**
     * Drops every task still waiting, of every caller.
     */
    public static void removeAll() {
        HANDLER.removeCallbacksAndMessages(null);
    }
}
