package com.taobao.android.task;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * An unbounded queue keeps a pool at its core size; installing lets the pool run up to its
 * maximum size before work waits in the queue.
 */
public class SaturativeExecutor {

    public static void install(ThreadPoolExecutor executor) {
        executor.setCorePoolSize(executor.getMaximumPoolSize());
    }
}
