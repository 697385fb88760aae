package com.taobao.message.chat.component.expression.oldwangxin.roam;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * One background thread that hands the roam center's tasks on in the order they come, so a caller
 * never waits for the roam center's slot.
 */
public class SingleTaskThreadPool {

    private static final SingleTaskThreadPool INSTANCE = new SingleTaskThreadPool();

    private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "RoamSingleTask");
            thread.setDaemon(true);
            return thread;
        }
    });

    public static SingleTaskThreadPool getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
