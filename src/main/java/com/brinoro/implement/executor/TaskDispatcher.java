/*
 * Queues runnables onto one shared daemon thread, so submitted tasks run one after another in
 * submission order and never keep the process alive.
 */
package com.brinoro.implement.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 上传任务回调的后台执行线程 (无 Looper 时使用)
 */
public class TaskDispatcher {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "uploader-dispatcher");
        thread.setDaemon(true);
        return thread;
    });

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
