package com.taobao.message.sync_sdk.sdk.worker;

import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.sync_sdk.sdk.worker.task.IMergeTask;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * 可以实现任务合并的阻塞队列
 */
public class MergeTaskLinkedBlockingQueue<E extends IMergeTask> {

    private static final String TAG = "MergeTaskLinkedBlockingQueue";

    private volatile E waitTask;

    private final Object lock = new Object();

    LinkedBlockingQueue<E> mQueue;
    /**
     * Capacity 1: at most one task is waiting at a time, and later tasks are merged into it
     * instead of being queued.
     */
    public MergeTaskLinkedBlockingQueue(){
        mQueue = new LinkedBlockingQueue<>(1);
    }

    /**
     * 任务添加
     * @param newTask
     */
    public void addTask(E newTask) {
        if (newTask == null) {
            return;
        }
        // Checking waitTask and doing the put must happen under one lock. Otherwise two producers
        // could both see null and both try to enqueue.
        synchronized (lock) {
            if (waitTask != null) {
                waitTask.mergeTask(newTask);
            } else {
                waitTask = newTask;
                //put 一条新数据
                try {
                    // put only blocks if a task is still queued, which waitTask being null should
                    // rule out. If interrupted, the task is queued without blocking, or else it
                    // is cleared from waitTask.
                    mQueue.put(newTask);
                } catch (InterruptedException e) {
                    MessageLog.e(TAG, e);
                    if (!mQueue.offer(newTask)) {
                        waitTask = null;
                    }
                }
            }
        }

    }

    /**
     * 等待并消费任务
     * @return
     */
    public E popTask() {
        E task = null;
        try {
            // Clearing waitTask after take makes the next addTask start a new task rather than
            // merging into one already being consumed. Returns null if interrupted.
            task = mQueue.take();
            synchronized (lock) {
                waitTask = null;
            }
        } catch (InterruptedException e) {
            MessageLog.e(TAG, e);
        }
        return task;
    }
}
