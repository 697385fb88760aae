/*
 * Runs background work on a fixed pool of two threads shared by all callers through a, and
 * main-thread work through b.
 */
package com.taobao.android.dinamicx.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The engine's background thread (template downloads, image loads) and the main-thread poster.
 */
public class DXRunnableManager {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void a(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }

    public static void b(Runnable runnable) {
        // Already on the main thread the runnable runs at once; from any other thread it is posted
        // to the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }
}
