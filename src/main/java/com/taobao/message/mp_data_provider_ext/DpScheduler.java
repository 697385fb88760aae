/*
 * Wraps either a plain ExecutorService or a TimeScheduler behind the TimeScheduler interface, so
 * callers can run immediate and delayed tasks without knowing which backend was supplied.
 */
package com.taobao.message.mp_data_provider_ext;

import com.taobao.message.kit.core.TimeScheduler;
import com.taobao.message.kit.threadpool.BaseRunnable;

import java.util.concurrent.ExecutorService;

public class DpScheduler implements TimeScheduler {
    private TimeScheduler mSchedulerExecutor;
    private ExecutorService mExecutor ;

    public DpScheduler(ExecutorService executor){
        mExecutor = executor;
    }

    public DpScheduler(TimeScheduler schedulerExecutor){
        mSchedulerExecutor = schedulerExecutor;
    }

    @Override
    public void run(BaseRunnable task) {
        // When both are null the task is silently not run; the executor wins when present.
        if(mExecutor != null){
            mExecutor.execute(task);
        }else if(mSchedulerExecutor != null){
            mSchedulerExecutor.run(task);
        }
    }

    @Override
    public void run(BaseRunnable runnable, long delay) {
        // Delayed runs go only to the TimeScheduler, so an executor-only instance ignores them.
        if(mSchedulerExecutor != null){
            mSchedulerExecutor.run(runnable,delay);
        }
    }
}
