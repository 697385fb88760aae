/*
 * Keeps pending posts in a singly linked first-in first-out list through each post's next field,
 * with every operation synchronized on the queue.
 */
package com.taobao.message.container.common.action.poster;

public class PendingPostQueue {
    private PendingPost head;
    private PendingPost tail;

    synchronized void enqueue(PendingPost pendingPost) {
        if (pendingPost == null) {
            throw new NullPointerException("null cannot be enqueued");
        }
        if (tail != null) {
            tail.next = pendingPost;
            tail = pendingPost;
        } else if (head == null) {
            tail = head = pendingPost;
        } else {
            throw new IllegalStateException("Head present, but no tail");
        }
        notifyAll();
    }

    synchronized PendingPost poll() {
        PendingPost pendingPost = head;
        if (head != null) {
            head = head.next;
            // Clearing tail when the last post leaves makes the next enqueue take the empty-queue
            // branch.
            if (head == null) {
                tail = null;
            }
        }
        return pendingPost;
    }

    synchronized PendingPost poll(int maxMillisToWait) throws InterruptedException {
        if (head == null) {
            // Waits at most once, so this can still return null after a timeout or an early wake.
            wait(maxMillisToWait);
        }
        return poll();
    }
}
