/*
 * Owns the shared background executor, the list of thread subscribers that BaseRunnable notifies,
 * and the exception listener it reports to. The executor is created lazily on first use.
 */
package com.taobao.message.kit.threadpool;

import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 后台任务入口。
 */
public class Coordinator {

    public interface ExceptionListener {
        void onException(Throwable e);
    }

    /**
     * A copy-on-write list, so worker threads can iterate over it in BaseRunnable while
     * subscribers are being added.
     */
    private static final List<CoordinatorThreadSubscriber> sSubscribers = new CopyOnWriteArrayList<>();

    private static volatile ExecutorService sExecutor;

    /** 调试包抛出，其余只记日志 */
    private static ExceptionListener sExceptionListener = new ExceptionListener() {
        @Override
        public void onException(Throwable e) {
            MessageLog.e("Coordinator", e);
            // In debug builds the RuntimeException is thrown again and leaves BaseRunnable.run on
            // the worker thread.
            if (Env.isDebug() && e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
        }
    };

    public static ExecutorService getExecutor() {
        // Double-checked locking: the volatile field makes the fully built executor visible, and
        // the second check stops two threads from both creating one.
        if (sExecutor == null) {
            synchronized (Coordinator.class) {
                if (sExecutor == null) {
                    // The pool is asked for 4 and 8, but SaturativeExecutor uses the maximum for
                    // both sizes, giving up to eight threads. allowCoreThreadTimeOut then lets
                    // even these threads end after 30 idle seconds.
                    SaturativeExecutor executor = new SaturativeExecutor(4, 8, "msg-coordinator");
                    ((ThreadPoolExecutor) executor).allowCoreThreadTimeOut(true);
                    sExecutor = executor;
                }
            }
        }
        return sExecutor;
    }

    public static void doBackGroundTask(Runnable runnable) {
        getExecutor().execute(runnable);
    }

    public static ExceptionListener getExceptionListener() {
        return sExceptionListener;
    }

    public static void addThreadSubscriber(CoordinatorThreadSubscriber subscriber) {
        // Null and a subscriber already in the list are ignored.
        if (subscriber != null && !sSubscribers.contains(subscriber)) {
            sSubscribers.add(subscriber);
        }
    }

    static List<CoordinatorThreadSubscriber> getThreadSubscribers() {
        return sSubscribers;
    }
}
