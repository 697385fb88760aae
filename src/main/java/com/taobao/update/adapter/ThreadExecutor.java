/*
 * Runs update work at once or after a delay in milliseconds.
 */
package com.taobao.update.adapter;

/**
 * 更新任务的线程适配
 */
public interface ThreadExecutor {

    void delayExecute(Runnable runnable, int delaymillisecond);

    void execute(Runnable runnable);
}
