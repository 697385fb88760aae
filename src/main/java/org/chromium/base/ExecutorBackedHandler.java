/*
 * Mimics part of android.os.Handler on top of a single-thread ScheduledThreadPoolExecutor rather
 * than a Looper. post and sendMessage queue work to run as soon as possible, and the timed
 * variants schedule it. Messages are delivered to handleMessage on the worker thread, never on the
 * caller's. The one worker thread ends after keepAliveMs of idleness and is created again for the
 * next task.
 */
package org.chromium.base;

import android.os.Message;
import android.os.SystemClock;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class ExecutorBackedHandler {
    private ScheduledThreadPoolExecutor mScheduler;

    static class SimpleThreadFactory implements ThreadFactory {
        String mThreadName;
        int mPriority;

        SimpleThreadFactory(String threadName, int priority) {
            this.mThreadName = threadName;
            // Clamps the priority into the range Thread accepts. For example, 0 becomes
            // MIN_PRIORITY (1) and 15 becomes MAX_PRIORITY (10).
            if (priority <= 0) {
                priority = Thread.MIN_PRIORITY;
            }
            this.mPriority = priority > Thread.MAX_PRIORITY ? Thread.MAX_PRIORITY : priority;
        }

        @Override // java.util.concurrent.ThreadFactory
        public Thread newThread(Runnable runnable) {
            // Every thread this factory makes carries the same name.
            Thread thread = new Thread(runnable, this.mThreadName);
            thread.setPriority(this.mPriority);
            return thread;
        }
    }

    /**
     * Does nothing by default. Subclasses override it to receive messages.
     */
    public void handleMessage(Message message) {
    }

    public ExecutorBackedHandler(String threadName, long keepAliveMs) {
        // The worker inherits the priority of the thread that builds the handler.
        this(threadName, keepAliveMs, Thread.currentThread().getPriority());
    }

    public ExecutorBackedHandler(String threadName, long keepAliveMs, int priority) {
        // Core size 1 means tasks run one at a time.
        this.mScheduler = new ScheduledThreadPoolExecutor(1, new SimpleThreadFactory(threadName, priority));
        this.mScheduler.setKeepAliveTime(keepAliveMs, TimeUnit.MILLISECONDS);
        // keepAliveMs must be positive, because enabling core timeout with a zero keep-alive
        // throws IllegalArgumentException.
        this.mScheduler.allowCoreThreadTimeOut(true);
    }

    public void post(Runnable runnable) {
        this.mScheduler.execute(runnable);
    }

    public void postAtTime(Runnable runnable, long uptimeMillis) {
        // Turns an absolute uptime into a delay. For example, a target of 5000 with now at 4200
        // gives 800 ms. A target already past gives a negative delay, which runs immediately.
        this.mScheduler.schedule(runnable, uptimeMillis - SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS);
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        this.mScheduler.schedule(runnable, delayMillis, TimeUnit.MILLISECONDS);
    }

    public void sendMessage(Message message) {
        this.mScheduler.execute(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                ExecutorBackedHandler.this.handleMessage(message);
            }
        });
    }

    public void sendMessageDelayed(Message message, long delayMillis) {
        this.mScheduler.schedule(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                ExecutorBackedHandler.this.handleMessage(message);
            }
        }, delayMillis, TimeUnit.MILLISECONDS);
    }
}
