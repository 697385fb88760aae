/*
 * Sends work to one Handler bound to the main looper. postMain instead runs the work inline when
 * the caller is already on the main thread, so its effect can happen before it returns.
 */
package com.taobao.message.kit.util;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程 Handler。
 */
public class UIHandler {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static boolean post(Runnable runnable) {
        return HANDLER.post(runnable);
    }

    /** 已在主线程时直接执行 */
    public static void postMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            HANDLER.post(runnable);
        }
    }

    public static boolean postDelayed(Runnable runnable, long delayMillis) {
        return HANDLER.postDelayed(runnable, delayMillis);
    }

    public static void removeCallbacks(Runnable runnable) {
        HANDLER.removeCallbacks(runnable);
    }

    public static void removeCallbacksAndMessages(Object token) {
        // A null token removes every pending callback and message of this shared handler,
        // including ones that other callers posted.
        HANDLER.removeCallbacksAndMessages(token);
    }
}
