/*
 * Declares a single call that accepts a BaseRunnable to run.
 */
package com.taobao.message.kit.core;

import com.taobao.message.kit.threadpool.BaseRunnable;

/**
 * 执行一个任务的调度器。
 */
public interface Scheduler {

    void run(BaseRunnable runnable);
}
