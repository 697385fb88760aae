/*
 * Public control surface of a task manager: submit, cancel, reprioritise, set a running flag and
 * resize pools, mostly described by an Option.
 */
package com.taobao.android.qthread.taskmanager;

import com.taobao.android.qthread.Option;

public interface ITaskManager {
    void cancelAllTasksInGroup(Option op);

    void cancelTask(Option op);

    void cancelTask(Option op, boolean stop);

    void changeRunningFlag(RunningFlag flag);

    void modifyPriority(Option op);

    void submitTask(Option op);

    void updateConfig(int coreSize, int maxSize);
}
