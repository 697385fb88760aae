/*
 * Shared static pool, created at class load, that runs the view-map service's and helpers' DAO
 * writes, deletes, refreshes and reconciliation; idle core threads may time out.
 */
package com.taobao.message.service.base.conversationviewmap;

import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.SaturativeExecutor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;

public class ViewMapScheduler {

    private volatile static ExecutorService searchPool;

    static {
        searchPool = new SaturativeExecutor(3,8,"ViewMapPool");
        ((ThreadPoolExecutor) searchPool).allowCoreThreadTimeOut(true);
    }

    public static void doAsyncRun(BaseRunnable baseRunnable) {
        searchPool.execute(baseRunnable);
    }
}
