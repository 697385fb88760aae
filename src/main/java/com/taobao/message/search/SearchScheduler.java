/*
 * Runs search tasks off the caller's thread on one static pool shared by every caller. The static
 * block casts the pool to ThreadPoolExecutor and enables core-thread timeout, so even core threads
 * end once idle and the pool holds no threads between searches.
 */
package com.taobao.message.search;

import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.SaturativeExecutor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;

public class SearchScheduler {
    private static volatile ExecutorService searchPool = new SaturativeExecutor(6,8,"SearchPool",30);

    static{
        ((ThreadPoolExecutor)searchPool).allowCoreThreadTimeOut(true);
    }
    public static void doAsyncRun(BaseRunnable baseRunnable){
        searchPool.execute(baseRunnable);
    }
}
