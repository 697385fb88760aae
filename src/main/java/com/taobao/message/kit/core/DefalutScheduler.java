package com.taobao.message.kit.core;

import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.ThreadPoolManager;

/**
 * The scheduler the viewer's model and presenter run their loads on: the messaging's thread pool.
 */
public class DefalutScheduler implements Scheduler {
    @Override
    public void run(BaseRunnable runnable) {
        ThreadPoolManager.getInstance().doAsyncRun(runnable);
    }
}
