/*
 * Delivers queued events one at a time on an executor thread of the event bus. enqueue adds a
 * pending post and schedules this runnable only if it is not running; run drains the queue through
 * the bus, then clears the flag so a later enqueue restarts it.
 */
package com.taobao.message.kit.eventbus;

import com.taobao.message.kit.util.LocalLog;

final class BackgroundPoster implements Runnable {

    private final PendingPostQueue queue;
    private final EventBus eventBus;

    private volatile boolean executorRunning;

    BackgroundPoster(EventBus eventBus) {
        this.eventBus = eventBus;
        queue = new PendingPostQueue();
    }

    public void enqueue(Subscription subscription, Object event) {
        PendingPost pendingPost = PendingPost.obtainPendingPost(subscription, event);
        synchronized (this) {
            queue.enqueue(pendingPost);
            if (!executorRunning) {
                executorRunning = true;
                eventBus.getExecutorService().execute(this);
            }
        }
    }

    @Override
    public void run() {
        try {
            try {
                while (true) {
                    // Waiting up to 1000 ms lets a burst of posts reuse this task instead of
                    // rescheduling it.
                    PendingPost pendingPost = queue.poll(1000);
                    if (pendingPost == null) {
                        // Re-polling under the same lock enqueue holds means a post added just now
                        // is either picked up here or makes enqueue start a new run.
                        synchronized (this) {
                            // Check again, this time in synchronized
                            pendingPost = queue.poll();
                            if (pendingPost == null) {
                                executorRunning = false;
                                return;
                            }
                        }
                    }
                    eventBus.invokeSubscriber(pendingPost);
                }
            } catch (InterruptedException e) {
                LocalLog.w("Event", Thread.currentThread().getName() + " was interruppted", e);
            }
        } finally {
            executorRunning = false;
        }
    }

}
