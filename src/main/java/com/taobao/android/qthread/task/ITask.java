/*
 * Contract for a schedulable unit: a named Runnable with priority, status, timeout and stop flag,
 * plus release to give it back for reuse.
 */
package com.taobao.android.qthread.task;

public interface ITask {
    String getName();

    int getPriority();

    Runnable getRunnable();

    int getStatus();

    long getTimeOut();

    boolean isCanStop();

    void release();

    void setCanStop(boolean canStop);

    void setName(String name);

    void setPriority(int priority);

    void setRunnable(Runnable r);

    void setStatus(int status);

    void setTimeOut(long timeout);
}
