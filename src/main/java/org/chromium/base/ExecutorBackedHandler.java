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

        SimpleThreadFactory(String str, int i) {
            this.mThreadName = str;
            if (i <= 0) {
                i = 1;
            }
            this.mPriority = i > 10 ? 10 : i;
        }

        @Override // java.util.concurrent.ThreadFactory
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, this.mThreadName);
            thread.setPriority(this.mPriority);
            return thread;
        }
    }

    public void handleMessage(Message message) {
    }

    public ExecutorBackedHandler(String str, long j) {
        this(str, j, Thread.currentThread().getPriority());
    }

    public ExecutorBackedHandler(String str, long j, int i) {
        this.mScheduler = new ScheduledThreadPoolExecutor(1, new SimpleThreadFactory(str, i));
        this.mScheduler.setKeepAliveTime(j, TimeUnit.MILLISECONDS);
        this.mScheduler.allowCoreThreadTimeOut(true);
    }

    public void post(Runnable runnable) {
        this.mScheduler.execute(runnable);
    }

    public void postAtTime(Runnable runnable, long j) {
        this.mScheduler.schedule(runnable, j - SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS);
    }

    public void postDelayed(Runnable runnable, long j) {
        this.mScheduler.schedule(runnable, j, TimeUnit.MILLISECONDS);
    }

    public void sendMessage(Message message) {
        this.mScheduler.execute(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                ExecutorBackedHandler.this.handleMessage(message);
            }
        });
    }

    public void sendMessageDelayed(Message message, long j) {
        this.mScheduler.schedule(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                ExecutorBackedHandler.this.handleMessage(message);
            }
        }, j, TimeUnit.MILLISECONDS);
    }
}
