/*
 * Runs queued subscriber invocations one after another on a task in the manager's executor
 * service. enqueue wraps each subscription and param in a pooled PendingPost and appends it under
 * this object's lock. It submits this runnable only when executorRunning is false. run drains the
 * queue, passing each post to manager.invokeSubscriber, and clears the flag when it finds the
 * queue empty or is interrupted.
 */
package com.taobao.message.container.common.action.poster;

import com.taobao.message.container.common.action.ActionManager;
import com.taobao.message.container.common.action.ActionParam;
import com.taobao.message.container.common.action.support.Subscription;
import com.taobao.message.kit.util.MessageLog;

public class BackgroundPoster implements Runnable ,Poster{
    private final PendingPostQueue queue;
    private final ActionManager manager;
    private volatile boolean executorRunning;

    public BackgroundPoster(ActionManager manager) {
        this.manager = manager;
        queue = new PendingPostQueue();
    }

    @Override
    public void enqueue(Subscription subscription, ActionParam param) {
        PendingPost pendingPost = PendingPost.obtainPendingPost(subscription, param);
        synchronized (this) {
            queue.enqueue(pendingPost);
            if (!executorRunning) {
                executorRunning = true;
                manager.getExecutorService().execute(this);
            }
        }
    }

    @Override
    public void run() {
        try {
            try {
                while (true) {
                    PendingPost pendingPost = queue.poll(1000);
                    if (pendingPost == null) {
                        // The unlocked poll can miss a post enqueued just after it. Checking again
                        // under the lock that enqueue also holds means no post is left queued
                        // while executorRunning is false.
                        synchronized (this) {
                            // Check again, this time in synchronized
                            pendingPost = queue.poll();
                            if (pendingPost == null) {
                                executorRunning = false;
                                return;
                            }
                        }
                    }
                    manager.invokeSubscriber(pendingPost);
                }
            } catch (InterruptedException e) {
                MessageLog.w(Thread.currentThread().getName() + " was interruppted", e);
            }
        } finally {
            executorRunning = false;
        }
    }
}
