/*
 * Implements a task queue as a fixed sequence of abstract hooks that subclasses fill with their
 * own storage and rules. The group priority is cached and recomputed through computePriority after
 * each accepted add, after a pop, and after a delete that removes the last-indexed task;
 * getPriority adds a separately set offset. Pop and delete both walk from the highest index down,
 * so subclasses keep the task to run next at the end of their list.
 */
package com.taobao.android.qthread.group;

import com.taobao.android.qthread.TaskLogger;
import com.taobao.android.qthread.base.ThreadPoolError;
import com.taobao.android.qthread.debug.Debug;
import com.taobao.android.qthread.task.ITask;

abstract class BaseGroup extends SyncGroup {
    private String name;
    /**
     * Cached group priority; 200 is the empty value, matching what both subclasses compute for an
     * empty list.
     */
    private int priority = 200;
    private int priorityOffset = 0;

    private void updatePriority() {
        priority = computePriority();
    }

    /**
     * 是否能添加到队列中
     */
    abstract boolean canAdd(ITask task);

    /**
     * 是否能移除任务
     */
    abstract boolean canPop(int priority);

    /**
     * 添加到内部列表中
     */
    abstract void doInsert(ITask task);

    /**
     * 计算当前优先级
     */
    abstract int computePriority();

    @Override
    protected void doReset(boolean user) {
        priorityOffset = 0;
        priority = 200;
        name = null;
    }

    /**
     * 添加到列表之前的回调
     */
    abstract void onAdding(ITask task, int priority);

    /**
     * 添加到列表之后的回调
     */
    abstract void onAdded(ITask task, int priority);

    /**
     * 弹出元素后的回调
     */
    abstract void onPopped(ITask task, int priority);

    /**
     * 移除元素后的回调
     */
    abstract void onDeleted(ITask task);

    /**
     * 从列表中移除元素
     */
    abstract ITask doRemoveAt(int index);

    abstract ITask doGet(int index);

    @Override
    final boolean doAdd(ITask task) {
        if (task == null) {
            return false;
        }
        if (canAdd(task)) {
            onAdding(task, priority);
            doInsert(task);
            onAdded(task, priority);
            task.setStatus(1);
            Debug.recordTaskInfo(task, name);
            updatePriority();
            return true;
        }
        // A rejected non-null task is marked status 6, logged as an error and released here, so
        // callers must not use it after a false return; a null task is returned untouched.
        task.setStatus(6);
        Debug.recordTaskError(task, ThreadPoolError.obtain(0));
        task.release();
        return false;
    }


    @Override
    final ITask doPop() {
        boolean hasRemoved = false;
        ITask task = null;
        if (!canPop(priority)) {
            return null;
        }
        // Takes the first non-null removal from the end; onPopped then sees the priority already
        // recomputed for the remaining tasks.
        for (int i = getCount() - 1; i >= 0; i--) {
            task = doRemoveAt(i);
            if (Debug.enabled) {
                TaskLogger.debug("AbsSimpleGroup", "AbsGroup" + name + " -- remove -- " + task);
            }
            if (task != null) {
                hasRemoved = true;
                break;
            }
        }
        if (hasRemoved) {
            updatePriority();
            onPopped(task, priority);
        }
        return task;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getPriority() {
        return priority + priorityOffset;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void setPriorityOffset(int priorityOffset) {
        this.priorityOffset = priorityOffset;
    }

    @Override
    final void doDelete(IDeleteFilter hook) {
        if (hook == null) {
            return;
        }
        int count = doGetCount();
        if (count == 0) {
            Debug.traceEnd();
            return;
        }
        boolean hasRemoved = false;
        ITask next = null;
        // Walking backward keeps lower indices valid during removals. Example: with three tasks,
        // deleting only index 0 keeps the cached priority.
        for (int i = count - 1; i >= 0; i--) {
            next = doGet(i);
            if (hook.canDelete(next)) {
                // 删除了末尾（最高优先级）的任务时需要重新计算优先级
                hasRemoved |= i == count - 1;
                doRemoveAt(i);
                if (next != null) {
                    onDeleted(next);
                    next.release();
                }
            }
        }
        if (hasRemoved) {
            updatePriority();
        }
    }
}
