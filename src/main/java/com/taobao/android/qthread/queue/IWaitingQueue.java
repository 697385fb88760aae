/*
 * Contract for a named queue of tasks waiting to run, organised by group name: an option becomes a
 * task on add, groups can be removed or reprioritised, and pop returns the next task paired with
 * its group name.
 */
package com.taobao.android.qthread.queue;

import android.util.Pair;

import com.taobao.android.qthread.Option;
import com.taobao.android.qthread.task.ITask;

/**
 * 管理一个WaitingQueue,等待的队列
 */
public interface IWaitingQueue {

    ITask add(Option option);

    boolean remove(String groupName, boolean canDelete);

    boolean remove(String taskName, String groupName, boolean canDelete);

    int size(int priority);

    void modifyPriority(String groupName, int offset);

    Pair<String, ITask> pop();

    Pair<String, ITask> pop(int priority);

    String getName();

    void setName(String name);
}
