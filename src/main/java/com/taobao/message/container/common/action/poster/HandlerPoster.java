/*
 * Delivers queued subscriber invocations on the thread of the given Looper through Handler
 * messages. enqueue wraps the subscription and param in a pooled PendingPost and appends it under
 * the object lock. It sends one empty message only when handlerActive is false, so a single
 * message drives draining. handleMessage invokes posts through manager.invokeSubscriber until the
 * queue is empty or its time budget runs out.
 */
package com.taobao.message.container.common.action.poster;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.taobao.message.container.common.action.ActionManager;
import com.taobao.message.container.common.action.ActionParam;
import com.taobao.message.container.common.action.support.Subscription;

public class HandlerPoster extends Handler implements Poster {

    private final PendingPostQueue queue;
    private final ActionManager manager;
    private final int maxMillisInsideHandleMessage;
    private boolean handlerActive;

    public HandlerPoster(ActionManager manager, Looper looper, int maxMillisInsideHandleMessage) {
        super(looper);
        this.manager = manager;
        this.maxMillisInsideHandleMessage = maxMillisInsideHandleMessage;
        queue = new PendingPostQueue();
    }

    @Override
    public void enqueue(Subscription subscription, ActionParam param) {
        PendingPost pendingPost = PendingPost.obtainPendingPost(subscription, param);
        synchronized (this) {
            queue.enqueue(pendingPost);
            if (!handlerActive) {
                handlerActive = true;
                if (!sendMessage(obtainMessage())) {
                    throw new RuntimeException("Could not send handler message");
                }
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        boolean rescheduled = false;
        try {
            long started = SystemClock.uptimeMillis();
            while (true) {
                PendingPost pendingPost = queue.poll();
                if (pendingPost == null) {
                    synchronized (this) {
                        // Check again, this time in synchronized
                        pendingPost = queue.poll();
                        if (pendingPost == null) {
                            handlerActive = false;
                            return;
                        }
                    }
                }
                manager.invokeSubscriber(pendingPost);
                long timeInMethod = SystemClock.uptimeMillis() - started;
                // Once a drain has run for maxMillisInsideHandleMessage, for example 10 ms after
                // three posts, it sends a fresh message and returns so other messages on the
                // looper can run. The rest of the queue waits for that next message.
                if (timeInMethod >= maxMillisInsideHandleMessage) {
                    if (!sendMessage(obtainMessage())) {
                        throw new RuntimeException("Could not send handler message");
                    }
                    rescheduled = true;
                    return;
                }
            }
        } finally {
            // handlerActive stays true only when a follow-up message was sent. After an empty
            // queue or an exception it becomes false, so the next enqueue sends a message again.
            handlerActive = rescheduled;
        }
    }
}
