/*
 * A singleton that hands BaseRunnable tasks to Coordinator's shared executor; it has no pool of
 * its own.
 */
package com.taobao.message.kit.threadpool;

/**
 * 异步执行入口，和 Coordinator 共用线程池。
 */
public class ThreadPoolManager {

    private static final ThreadPoolManager INSTANCE = new ThreadPoolManager();

    public static ThreadPoolManager getInstance() {
        return INSTANCE;
    }

    public void doAsyncRun(BaseRunnable runnable) {
        Coordinator.doBackGroundTask(runnable);
    }
}
