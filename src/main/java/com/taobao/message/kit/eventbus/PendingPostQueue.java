/*
 * A singly linked queue of PendingPost nodes chained through their next fields; every method
 * synchronizes on the queue.
 */
package com.taobao.message.kit.eventbus;

/**
 * First-in first-out queue of pending posts.
 */
final class PendingPostQueue {
    private PendingPost head;
    private PendingPost tail;

    synchronized void enqueue(PendingPost pendingPost) {
        if (pendingPost == null) {
            throw new NullPointerException("null cannot be enqueued");
        }
        if (tail != null) {
            tail.next = pendingPost;
            tail = pendingPost;
        } else {
            head = tail = pendingPost;
        }
        // Wakes any thread waiting in poll(int).
        notifyAll();
    }

    /**
     * Returns null when the queue is empty; tail is reset with the last node so the next enqueue
     * starts over.
     */
    synchronized PendingPost poll() {
        PendingPost pendingPost = head;
        if (head != null) {
            head = head.next;
            if (head == null) {
                tail = null;
            }
        }
        return pendingPost;
    }

    /**
     * Waits only if the queue is empty, and only once, for at most the given milliseconds (0 means
     * until notified); the head it then returns can still be null.
     */
    synchronized PendingPost poll(int maxMillisToWait) throws InterruptedException {
        if (head == null) {
            wait(maxMillisToWait);
        }
        return poll();
    }
}
