/*
 * Runs submitted tasks on a single worker thread, one at a time, in submission order.
 */
package com.taobao.message.datasdk.kit.fulllink;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class FullLinkSinglePool {
    private static final Executor singlePool = Executors.newFixedThreadPool(1);

    public static void execute(Runnable task) {
        singlePool.execute(task);
    }
}
