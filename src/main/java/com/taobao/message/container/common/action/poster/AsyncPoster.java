/*
 * Delivers posts on the manager's executor. enqueue adds a pending post to a private queue and
 * submits this runnable once per post, so each run polls one post and hands it to the manager to
 * invoke.
 */
package com.taobao.message.container.common.action.poster;

import com.taobao.message.container.common.action.ActionManager;
import com.taobao.message.container.common.action.ActionParam;
import com.taobao.message.container.common.action.support.Subscription;

public class AsyncPoster implements Runnable, Poster {

    private final ActionManager manager;
    private final PendingPostQueue queue;

    public AsyncPoster(ActionManager manager) {
        this.manager = manager;
        queue = new PendingPostQueue();
    }

    @Override
    public void enqueue(Subscription subscription, ActionParam param) {
        PendingPost pendingPost = PendingPost.obtainPendingPost(subscription, param);
        queue.enqueue(pendingPost);
        manager.getExecutorService().execute(this);
    }

    @Override
    public void run() {
        PendingPost pendingPost = queue.poll();
        if(pendingPost == null) {
            // Every execute call follows an enqueue, so reaching here means submissions and queued
            // posts fell out of step.
            throw new IllegalStateException("No pending post available");
        }
        manager.invokeSubscriber(pendingPost);
    }

}
