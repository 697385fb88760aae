package com.taobao.android.qthread.taskmanager;

import com.taobao.android.qthread.TaskMonitor;
import com.taobao.android.qthread.base.timeout.TimeOutObj;
import com.taobao.android.qthread.task.ITask;
import com.taobao.android.qthread.task.SubmitTask;

/**
 * The time-out of a running task, keyed by the task's unique id; when it expires the task is
 * canceled.
 */
class TaskTimeOut extends TimeOutObj {
    private SubmitTask task;

    private TaskTimeOut(SubmitTask task) {
        super(keyOf(task));
        this.task = task;
    }

    static long keyOf(SubmitTask task) {
        return task == null ? -1 : task.getUniqueId();
    }

    /**
     * Null for a task without a time-out (seconds, 0 or less means none).
     */
    static TaskTimeOut create(SubmitTask task) {
        if (task == null || task.getTask() == null || task.getTask().getTimeOut() <= 0) {
            return null;
        }
        TaskTimeOut item = new TaskTimeOut(task);
        item.setTimeOut(task.getTask().getTimeOut());
        return item;
    }

    @Override
    protected void onTimeOut() {
        SubmitTask t = this.task;
        if (t != null && !t.isDone()) {
            ITask it = t.getTask();
            t.cancel(it != null && it.isCanStop());
            TaskMonitor.Committer.reportCanceled(it != null ? it.getName() : null, "timeout");
        }
    }

    @Override
    protected void resetState() {
        super.resetState();
        task = null;
    }
}
