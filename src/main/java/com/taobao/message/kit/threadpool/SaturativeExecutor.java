/*
 * A thread pool whose core size is set to the maximum, so new tasks start threads up to the
 * maximum before they are queued. The corePoolSize argument is ignored.
 */
package com.taobao.message.kit.threadpool;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 先涨到最大线程数再排队的线程池（核心数取最大数，空闲线程超时回收）。
 */
public class SaturativeExecutor extends ThreadPoolExecutor {

    public SaturativeExecutor(int corePoolSize, int maximumPoolSize) {
        this(corePoolSize, maximumPoolSize, "msg-pool");
    }

    public SaturativeExecutor(int corePoolSize, int maximumPoolSize, final String name) {
        this(corePoolSize, maximumPoolSize, name, 30);
    }

    /** keepAliveSeconds: how long an idle thread is kept */
    public SaturativeExecutor(int corePoolSize, int maximumPoolSize, final String name, int keepAliveSeconds) {
        // With 4 and 8 the pool gets core = max = 8. The queue is unbounded, so a ninth task waits
        // in the queue instead of being rejected.
        super(maximumPoolSize, maximumPoolSize, keepAliveSeconds, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            private final AtomicInteger mCount = new AtomicInteger();

            @Override
            public Thread newThread(Runnable r) {
                // Threads are named name-1, name-2 and so on. The count keeps rising as idle
                // threads die and new ones replace them.
                return new Thread(r, name + "-" + mCount.incrementAndGet());
            }
        });
    }
}
