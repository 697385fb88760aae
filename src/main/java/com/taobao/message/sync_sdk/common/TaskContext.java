/*
 * One-shot completion signal: a latch with a count of one releases the thread waiting in onStart
 * once onComplete or onError runs, and a volatile flag records which of the two it was.
 */
package com.taobao.message.sync_sdk.common;

import java.util.concurrent.CountDownLatch;

/**
 * 一次任务执行的上下文：任务在同步或异步回调中调用 onComplete / onError，
 * 消费线程在 onStart 中等待其中之一，再由 isComplete 判断是否成功。
 */
public class TaskContext {

    private final CountDownLatch latch = new CountDownLatch(1);

    private volatile boolean complete;

    public void onComplete() {
        // The flag is written before countDown, so the thread released from await reads the final
        // value.
        complete = true;
        latch.countDown();
    }

    public void onError() {
        complete = false;
        latch.countDown();
    }

    /**
     * 等待任务结束
     */
    public void onStart() {
        try {
            latch.await();
        } catch (InterruptedException e) {
            // Restores the interrupt flag, so onStart returns without waiting and isComplete may
            // still be false.
            Thread.currentThread().interrupt();
        }
    }

    public boolean isComplete() {
        return complete;
    }
}
