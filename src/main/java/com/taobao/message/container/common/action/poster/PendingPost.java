/*
 * Linked node holding one param, its subscription and a next link, recycled through a static pool
 * to cut allocations. obtainPendingPost takes the last pooled node under the pool's lock and
 * resets all three fields, or allocates a new node when the pool is empty. releasePendingPost
 * nulls the fields so a pooled node keeps no references, then returns it to the pool.
 */
package com.taobao.message.container.common.action.poster;

import com.taobao.message.container.common.action.ActionParam;
import com.taobao.message.container.common.action.support.Subscription;

import java.util.ArrayList;
import java.util.List;

public final class PendingPost {
    public ActionParam param;
    public Subscription subscription;
    public PendingPost next;

    private PendingPost(ActionParam param, Subscription subscription) {
        this.param = param;
        this.subscription = subscription;
    }

    private static final List<PendingPost> pendingPostPool = new ArrayList<PendingPost>();

    public static PendingPost obtainPendingPost(Subscription subscription, ActionParam param) {
        synchronized (pendingPostPool) {
            int size = pendingPostPool.size();
            if (size > 0) {
                PendingPost pendingPost = pendingPostPool.remove(size - 1);
                pendingPost.param = param;
                pendingPost.subscription = subscription;
                pendingPost.next = null;
                return pendingPost;
            }
        }
        return new PendingPost(param, subscription);
    }

    public static void releasePendingPost(PendingPost pendingPost) {
        pendingPost.param = null;
        pendingPost.subscription = null;
        pendingPost.next = null;
        synchronized (pendingPostPool) {
            // Don't let the pool grow indefinitely
            if (pendingPostPool.size() < 10000) {
                pendingPostPool.add(pendingPost);
            }
        }
    }
}
