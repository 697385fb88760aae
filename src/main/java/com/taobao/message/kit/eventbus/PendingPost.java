/*
 * Holds one event and its target subscription as a reusable linked node. obtainPendingPost takes a
 * node from a shared pool or builds a new one, and releasePendingPost clears a node and returns it
 * to the pool.
 */
package com.taobao.message.kit.eventbus;

import java.util.ArrayList;
import java.util.List;

/**
 * An event waiting to be handed to one subscription; nodes are pooled.
 */
final class PendingPost {
    private static final List<PendingPost> pendingPostPool = new ArrayList<PendingPost>();

    Object event;
    Subscription subscription;
    /**
     * Link to the following node in a PendingPostQueue.
     */
    PendingPost next;

    private PendingPost(Object event, Subscription subscription) {
        this.event = event;
        this.subscription = subscription;
    }

    static PendingPost obtainPendingPost(Subscription subscription, Object event) {
        synchronized (pendingPostPool) {
            int size = pendingPostPool.size();
            if (size > 0) {
                // Taking the last element means the list removal shifts nothing.
                PendingPost pendingPost = pendingPostPool.remove(size - 1);
                pendingPost.event = event;
                pendingPost.subscription = subscription;
                pendingPost.next = null;
                return pendingPost;
            }
        }
        return new PendingPost(event, subscription);
    }

    static void releasePendingPost(PendingPost pendingPost) {
        // Cleared before pooling so an idle node keeps no event or subscriber reachable.
        pendingPost.event = null;
        pendingPost.subscription = null;
        pendingPost.next = null;
        synchronized (pendingPostPool) {
            // The pool stops growing at 10000 nodes; extra nodes are left to the garbage
            // collector.
            if (pendingPostPool.size() < 10000) {
                pendingPostPool.add(pendingPost);
            }
        }
    }
}
