/*
 * Runs each task synchronously on the caller's thread, so building and subscribing finish before
 * execute returns.
 */
package com.taobao.message.datasdk.kit.chain;

import com.taobao.message.kit.core.Scheduler;
import com.taobao.message.kit.threadpool.BaseRunnable;

public class CurrentThreadScheduler implements Scheduler {
    @Override
    public void run(BaseRunnable runnable) {
        runnable.execute();
    }
}
