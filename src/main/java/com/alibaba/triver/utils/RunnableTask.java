package com.alibaba.triver.utils;

import android.os.AsyncTask;

/**
 * Runs work off the main thread.
 */
public class RunnableTask {

    public static void startOnExecutor(Runnable runnable) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(runnable);
    }
}
