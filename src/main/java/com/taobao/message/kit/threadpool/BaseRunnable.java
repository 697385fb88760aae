/*
 * Base class for kit tasks. Subclasses implement execute, and run wraps it so that Coordinator's
 * thread subscribers see both when the task is created and when it starts.
 */
package com.taobao.message.kit.threadpool;

/**
 * 消息模块的任务：创建和执行时通知 Coordinator 的线程订阅者，异常交给 Coordinator 的异常监听。
 */
public abstract class BaseRunnable implements Runnable {

    /**
     * Runs on the thread that creates the task.
     */
    public BaseRunnable() {
        for (CoordinatorThreadSubscriber subscriber : Coordinator.getThreadSubscribers()) {
            subscriber.runnableInit(this);
        }
    }

    @Override
    public void run() {
        for (CoordinatorThreadSubscriber subscriber : Coordinator.getThreadSubscribers()) {
            subscriber.beforeExecute(this);
        }
        try {
            execute();
        } catch (RuntimeException e) {
            Coordinator.getExceptionListener().onException(e);
        }
    }

    public abstract void execute();
}
