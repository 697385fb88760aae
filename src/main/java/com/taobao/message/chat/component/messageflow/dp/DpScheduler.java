/*
 * Adapts either a plain ExecutorService or another TimeScheduler to the TimeScheduler interface.
 * The constructor used decides which of the two is set, and the other stays null.
 */
package com.taobao.message.chat.component.messageflow.dp;

import com.taobao.message.kit.core.TimeScheduler;
import com.taobao.message.kit.threadpool.BaseRunnable;

import java.util.concurrent.ExecutorService;

/**
 * dp的线程执行器
 */

public class DpScheduler implements TimeScheduler {
    private ExecutorService mExecutor;
    private TimeScheduler mSchedulerExecutor;

    public DpScheduler(ExecutorService es){
        this.mExecutor = es;
    }

    public DpScheduler(TimeScheduler ts){
        this.mSchedulerExecutor = ts;
    }
    @Override
    public void run(BaseRunnable baseRunnable) {
        // Immediate runs use the executor first and fall back to the scheduler. With neither set,
        // the task is dropped without notice.
        if(mExecutor != null){
            mExecutor.execute(baseRunnable);
        }else if(mSchedulerExecutor != null){
            mSchedulerExecutor.run(baseRunnable);
        }
    }

    @Override
    public void run(BaseRunnable baseRunnable, long delayed) {
        // Delayed runs need the TimeScheduler form; an instance built from an ExecutorService
        // ignores them.
        if(mSchedulerExecutor != null){
            mSchedulerExecutor.run(baseRunnable,delayed);
        }
    }
}
