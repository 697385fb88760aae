/*
 * A ThreadFactory that makes named BaseThread workers inside a private thread group hung under the
 * top-level group. When each thread runs, it records itself to Debug, opens a trace section and
 * sets its own OS priority from the factory's priority field before running the task. A
 * maxPriority below the maximum gives the factory its own capped child group.
 */
package com.taobao.android.qthread.base;

import android.os.Process;
import android.support.annotation.NonNull;

import com.taobao.android.qthread.debug.Debug;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * describe : 生产线程的工厂
 */
public class WorkFactory implements ThreadFactory {

    private static final ThreadGroup rootGroup;
    private String namePrefix;
    private int priority = 0;
    private final AtomicInteger threadIndex = new AtomicInteger(1);
    private ThreadGroup threadGroup;

    static {
        // Walks up the parents to the topmost group, so every factory's group shares one root
        // whichever thread loads the class.
        ThreadGroup topGroup = Thread.currentThread().getThreadGroup();
        while (topGroup.getParent() != null) {
            topGroup = topGroup.getParent();
        }
        //创建自己的根group
        rootGroup = new ThreadGroup(topGroup, "");
        rootGroup.setMaxPriority(Thread.MAX_PRIORITY);
    }

    public WorkFactory(String namePrefix) {
        // Thread.MAX_PRIORITY (10) becomes the priority value that each thread later hands to
        // Process.setThreadPriority.
        this(namePrefix, Thread.MAX_PRIORITY);
    }

    public WorkFactory(String namePrefix, int priority) {
        this(namePrefix, priority, Thread.MAX_PRIORITY);
    }

    /**
     * maxPriority 小于 {@link Thread#MAX_PRIORITY} 时，使用单独的子线程组并限制其最大优先级，
     * 否则直接使用根线程组
     */
    public WorkFactory(String serverName, int priority, int maxPriority) {
        this.namePrefix = serverName;
        this.priority = priority;
        if (maxPriority < Thread.MAX_PRIORITY) {
            threadGroup = new ThreadGroup(rootGroup, "serverName");
            // Java priorities of threads in this group are capped: with maxPriority 3,
            // BaseThread's setPriority(NORM_PRIORITY) leaves them at 3.
            threadGroup.setMaxPriority(maxPriority);
        } else {
            threadGroup = rootGroup;
        }
        Debug.recordObjStart(WorkFactory.class.getSimpleName());

    }


    @Override
    public Thread newThread(@NonNull final Runnable r) {
        Debug.recordObjStart(Thread.class.getSimpleName());
        // Names count from 1 per factory, so the prefix io gives io# t1, io# t2 and so on.
        return new BaseThread(threadGroup, r, namePrefix + "# t" + threadIndex.getAndIncrement()) {
            @Override
            public void run() {
                Debug.recordThreadStart(Thread.currentThread().getName(), namePrefix);
                Debug.traceBegin("pool thread run");
                //设置当前线程的优先级
                Process.setThreadPriority(priority);

                super.run();
                Debug.traceEnd();
                Debug.recordThreadEnd(Thread.currentThread().getName());
            }
        };
    }


}
