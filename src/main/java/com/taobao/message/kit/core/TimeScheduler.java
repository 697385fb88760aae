/*
 * Adds a run overload taking a delay beside the runnable.
 */
package com.taobao.message.kit.core;

import com.taobao.message.kit.threadpool.BaseRunnable;

/**
 * 可延时执行的调度器。
 */
public interface TimeScheduler extends Scheduler {

    void run(BaseRunnable runnable, long delay);
}
