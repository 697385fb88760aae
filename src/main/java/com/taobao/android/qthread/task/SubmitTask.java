/*
 * Wraps an ITask's Runnable in a FutureTask so a thread pool can run it, and carries the group
 * name and the reporting fields that the posting side fills in. Identity is the uniqueId, set from
 * System.nanoTime at construction, so equals and hashCode ignore the wrapped task. run times the
 * execution and, in its finally block, reports executed and waited seconds plus success or failure
 * to TaskMonitor, whether or not the run throws.
 */
package com.taobao.android.qthread.task;

import com.taobao.android.qthread.TaskLogger;
import com.taobao.android.qthread.TaskMonitor;
import com.taobao.android.qthread.base.IUniqueItem;
import com.taobao.android.qthread.debug.Debug;

import java.util.concurrent.FutureTask;

public class SubmitTask<T> extends FutureTask<T> implements IUniqueItem {

    private ITask task;
    private String groupName;
    private long uniqueId;
    private String groupTag;
    private int queueSize;
    private int priorityLevel;

    public SubmitTask(String groupName, ITask task) {
        // A null result is passed, so get returns null once the Runnable completes.
        super(task.getRunnable(), null);
        this.task = task;
        this.groupName = groupName;
        setUniqueId(System.nanoTime());
        Debug.recordObjStart(SubmitTask.class.getSimpleName());
    }

    public final ITask getTask() {
        return task;
    }

    public final String getGroupName() {
        return groupName;
    }

    @Override
    public boolean equals(Object o) {
        // After resetUniqueId both sides hold 0, so any two reset wrappers compare equal.
        return o != null && o instanceof SubmitTask && uniqueId == ((SubmitTask) o).uniqueId;
    }

    @Override
    public final long getUniqueId() {
        return uniqueId;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits the same way Long.hashCode does; e.g. id 0x100000002
        // gives 1 ^ 2 = 3.
        return (int) (uniqueId ^ (uniqueId >>> 32));
    }

    @Override
    public boolean isDone() {
        return super.isDone();
    }

    @Override
    public void resetUniqueId() {
        this.uniqueId = 0L;
    }

    @Override
    public void run() {
        if (Debug.enabled) {
            TaskLogger.debug("SubmitTask", "SubmitTask -- begin  " + this);
        }
        Debug.traceBegin("SubmitTask--run");
        ITask tmp = task;
        // A null task reports an empty name, and an ITask that is not a Task has no create time,
        // giving 0 and so a waited time of -1.
        String taskName = (tmp == null ? "" : tmp.getName());
        long createTime = (tmp instanceof Task ? ((Task) tmp).getCreateTime() : 0);
        long startTime = System.currentTimeMillis();
        Throwable error = null;
        try {
            super.run();
        } catch (Throwable e) {
            error = e;
            throw e;
        } finally {
            // Durations are truncated to whole seconds before reporting, e.g. 1999 ms reports as
            // 1; the waited time runs from creation to the end of this run, so it includes the
            // execution time.
            long exeTime = System.currentTimeMillis() - startTime;
            if (Debug.enabled) {
                TaskLogger.debug("SubmitTask", "SubmitTask -- task : " + taskName + " used seconds :" + (exeTime / 1000));
            }
            TaskMonitor.Committer.reportTaskExecutedTime((int) (exeTime / 1000), taskName, groupName, groupTag, queueSize, priorityLevel);
            // -1 when the creation time of the task is unknown
            TaskMonitor.Committer.reportTaskWaitedTime((int) (createTime != 0 ? (System.currentTimeMillis() - createTime) / 1000 : -1), taskName, groupName, groupTag, queueSize, priorityLevel);
            if (error == null) {
                TaskMonitor.Committer.reportSuccess();
            } else {
                TaskMonitor.Committer.reportFailed(taskName, groupName, error);
            }
            Debug.traceEnd();
            if (Debug.enabled) {
                TaskLogger.debug("SubmitTask", "SubmitTask -- end  " + this);
            }
        }
    }

    @Override
    public final void setUniqueId(long uniqueId) {
        this.uniqueId = uniqueId;
    }

    @Override
    public String toString() {
        return "[SubmitTask]" + " done + " + isDone() + " gpName " + groupName + " task : \n" + task;
    }

    public void setGroupTag(String groupTag) {
        this.groupTag = groupTag;
    }

    public void setQueueSize(int queueSize) {
        this.queueSize = queueSize;
    }

    public void setPriorityLevel(int priorityLevel) {
        this.priorityLevel = priorityLevel;
    }
}
