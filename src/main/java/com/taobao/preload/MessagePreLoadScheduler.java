/*
 * Holds one shared background executor for preload tasks, created once in a static initializer.
 * executeTask submits to it, or drops the task with a log line if creation failed.
 */
package com.taobao.preload;

import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.SaturativeExecutor;
import com.taobao.message.kit.util.MessageLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;

public class MessagePreLoadScheduler {
    private static volatile ExecutorService executor;


    static {
        // If construction or the cast fails, executor stays null and the failure is logged and
        // counted, so getExecutor can return null.
        try {
            // The cast assumes SaturativeExecutor is a ThreadPoolExecutor; letting core threads
            // time out allows an idle pool to shrink to zero threads.
            executor = new SaturativeExecutor(3, 8, "messageResPreLoad", 60);
            ((ThreadPoolExecutor) executor).allowCoreThreadTimeOut(true);
        } catch (Exception e) {
            e.printStackTrace();
            MessageLog.e("MessagePreLoadScheduler"," error: "+e);
            MessagePreLoadMonitor.reportCreateSchedule();
        }

    }


    public static void executeTask(BaseRunnable baseRunnable) {
        if (executor != null) {
            executor.execute(baseRunnable);
        } else {
            //记录异常
            MessageLog.e("MessagePreLoadScheduler"," doAsyncRun executorService is null ");
        }
    }

    public static ExecutorService getExecutor(){
        return executor;
    }
}
