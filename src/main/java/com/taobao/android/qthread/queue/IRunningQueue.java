/*
 * Contract for a named set of running submitted tasks that can be added, removed, or cancelled by
 * group or by task name within a group.
 */
package com.taobao.android.qthread.queue;

import com.taobao.android.qthread.task.SubmitTask;

/**
 * 管理一个RunningQueue,运行的队列
 */
public interface IRunningQueue {

    boolean add(SubmitTask task);

    boolean remove(SubmitTask task);

    boolean cancel(String groupName, boolean canCancel);

    boolean cancel(String taskName, String groupName, boolean canCancel);

    String getName();

    void setName(String name);
}
