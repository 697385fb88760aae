/*
 * Tracks running tasks by each SubmitTask's unique id and cancels them by group name, or by task
 * name within a group. A cancel walks the map, calls cancel(true) on each match the rules allow,
 * and gathers the ids of successful cancels in a shared scratch list. Those ids are removed after
 * the walk, and the list is then emptied. Each change records the new map size for debugging.
 */
package com.taobao.android.qthread.queue;

import android.text.TextUtils;

import com.taobao.android.qthread.TaskLogger;
import com.taobao.android.qthread.TaskMonitor;
import com.taobao.android.qthread.debug.Debug;
import com.taobao.android.qthread.task.ITask;
import com.taobao.android.qthread.task.SubmitTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RunningTaskQueue extends LockableRunningQueue {

    /**
     * Keyed by getUniqueId(); adding a task whose id is already present replaces the earlier
     * entry.
     */
    private Map<Long, SubmitTask> tasks;

    /**
     * Scratch list reused by both cancel methods; each clears it at the end, so it is empty when
     * the next one starts.
     */
    private List<Long> pendingRemoveKeys;

    private String name;

    public RunningTaskQueue(String name, boolean enableLock) {
        tasks = new HashMap<>();
        pendingRemoveKeys = new ArrayList<>(5);
        enableLock(enableLock);
        this.name = name;
        Debug.recordObjStart(RunningTaskQueue.class.getSimpleName());
    }

    @Override
    public boolean removeTask(SubmitTask task) {
        if (task == null) {
            return false;
        }
        if (Debug.enabled) {
            TaskLogger.debug("RunningTaskQueue", "QueueRunningTasks -- removeTask "
                             + task);
        }
        // Removing an absent id is harmless, so any non-null task yields true.
        tasks.remove(task.getUniqueId());
        Debug.recordQueueSize(name, tasks.size());
        return true;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    boolean addTask(SubmitTask task) {
        // Finished tasks are rejected, so completed work never enters the running set.
        if (task == null || task.isDone()) {
            return false;
        }
        if (Debug.enabled) {
            TaskLogger.debug("RunningTaskQueue", "QueueRunningTasks -- add " + task);
        }
        if (task.isDone()) {
            return false;
        }
        tasks.put(task.getUniqueId(), task);
        Debug.recordQueueSize(name, tasks.size());
        return true;
    }

    @Override
    boolean cancelTasksByNameAndKey(String key, String name, boolean canCancel) {
        if (key == null || name == null) {
            return false;
        }
        if (Debug.enabled) {
            TaskLogger.debug("RunningTaskQueue", "QueueRunningTasks -- cancelTask " + key + "  " + name);
        }

        Set<Long> keys = tasks.keySet();
        if (keys.size() == 0) {
            return false;
        }
        boolean hasCancel;
        SubmitTask task;
        for (Long key1 : keys) {
            task = tasks.get(key1);
            // A task matches only when both its group and its task name match, and it is cancelled
            // only if it is stoppable or canCancel forces it. For example, a non-stoppable task
            // with canCancel false keeps running.
            if (task!=null&&TextUtils.equals(task.getGroupName(),name)&&TextUtils.equals(task.getTask().getName(), key)&&(task.getTask().isCanStop()||canCancel)) {
                hasCancel = task.cancel(true);
                if (hasCancel) {
                    pendingRemoveKeys.add(key1);
                }
            }
        }
        // Removal happens after the walk because removing from the map while iterating its keySet
        // would throw ConcurrentModificationException.
        for (Long key1 : pendingRemoveKeys) {
            tasks.remove(key1);
        }
        pendingRemoveKeys.clear();
        Debug.recordQueueSize(this.name, tasks.size());
        // Returns true whenever the map was non-empty, even if nothing matched or every cancel
        // failed.
        return true;
    }

    @Override
    boolean cancelTasksByKey(String name, boolean canCancel) {
        if (name == null) {
            return false;
        }
        Set<Long> keys = tasks.keySet();
        if (keys.size() == 0) {
            return false;
        }

        boolean hasCancel;
        SubmitTask task;
        ITask baseTask;
        for (Long key : keys) {
            task = tasks.get(key);
            if (task!=null&&TextUtils.equals(task.getGroupName(),name) && (task.getTask().isCanStop() ||canCancel)) {
                hasCancel = task.cancel(true);
                if (hasCancel) {
                    baseTask = task.getTask();
                    String name2 = baseTask == null ? "" : baseTask.getName();
                    // Only cancels by group report to TaskMonitor; the task-and-group path does
                    // not report.
                    TaskMonitor.Committer.reportCanceled(name2 ,name );
                    pendingRemoveKeys.add(key);
                }
            }
        }
        for (Long key : pendingRemoveKeys) {
            tasks.remove(key);
        }
        pendingRemoveKeys.clear();
        Debug.recordQueueSize(this.name, tasks.size());
        return true;
    }


}
