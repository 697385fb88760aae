/*
 * Hooks that BaseRunnable calls when a task is constructed and just before its execute runs.
 */
package com.taobao.message.kit.threadpool;

/**
 * 观察 BaseRunnable 的创建和开始执行，用来跨线程带上下文。
 */
public interface CoordinatorThreadSubscriber {

    void runnableInit(BaseRunnable runnable);

    void beforeExecute(BaseRunnable runnable);
}
