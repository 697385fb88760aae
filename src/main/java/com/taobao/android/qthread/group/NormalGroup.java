/*
 * Keeps pending tasks in a SortedList ordered by ascending task priority, so BaseGroup's pops from
 * the end yield the highest-priority task and the group priority equals that tail task's priority.
 * A parallel list of task names blocks adding a second task whose name is already queued; a name
 * is recorded after insertion and dropped again when its task is popped or deleted. Instances are
 * recycled through a shared pool: obtain reuses or creates a group and sets its name and locking,
 * and a reset coming from release clears both lists before handing the group back.
 */
package com.taobao.android.qthread.group;

import android.support.v4.util.Pools;

import android.support.v7.util.SortedList;
import com.taobao.android.qthread.debug.Debug;
import com.taobao.android.qthread.task.ITask;

import java.util.ArrayList;
import java.util.List;

/**
 * 队列实体
 */
public class NormalGroup extends BaseGroup {


    /**
     * Holds at most ten idle groups; a release when all slots are full leaves the group to the
     * garbage collector.
     */
    private static Pools.SynchronizedPool<NormalGroup> pool = new Pools.SynchronizedPool<>(10);

    /**
     * 是否开启组池化技术
     */
    private static boolean poolingEnabled = true;

    /**
     * 任务名称列表
     */
    private List<String> names = new ArrayList<>(20);

    /**
     * 待处理任务列表
     */
    private SortedList<ITask> tasks = new SortedList<ITask>(ITask.class, new SortedList.BatchedCallback<>(new TaskCallback(this)), 20);

    private static class TaskCallback extends SortedList.Callback<ITask> {

        private NormalGroup group;

        TaskCallback(NormalGroup group) {
            this.group = group;
            Debug.recordObjStart(TaskCallback.class.getSimpleName());
        }

        @Override
        public int compare(ITask o1, ITask o2) {
            return group.compareTasks(o1, o2);
        }

        @Override
        public void onInserted(int position, int count) {
        }

        @Override
        public void onRemoved(int position, int count) {
        }

        @Override
        public void onMoved(int fromPosition, int toPosition) {
        }

        @Override
        public void onChanged(int position, int count) {
        }

        @Override
        public boolean areContentsTheSame(ITask oldItem, ITask newItem) {
            return oldItem.getStatus() == newItem.getStatus() && oldItem.getName().equals(newItem.getName());
        }

        @Override
        public boolean areItemsTheSame(ITask oldItem, ITask newItem) {
            return oldItem.getName().equals(newItem.getName());
        }
    }

    /**
     * Null tasks count as priority 0. Example: priorities 5 and 9 compare as -1, so 9 sorts after
     * 5 and sits at the tail.
     */
    private int compareTasks(ITask t1, ITask t2) {
        int priority1 = t1 == null ? 0 : t1.getPriority();
        int priority2 = t2 == null ? 0 : t2.getPriority();

        if (priority1 == priority2) {
            return 0;
        } else {
            return priority1 < priority2 ? -1 : 1;
        }
    }


    @Override
    protected boolean doIsEmpty() {
        return tasks.size() == 0;
    }

    @Override
    protected boolean canPop(final int priority) {
        return true;
    }

    @Override
    protected boolean canAdd(ITask task) {
        // A task whose name is already in names is rejected, so BaseGroup releases it; names are
        // freed only by a pop, a delete or a reset.
        return task != null && !names.contains(task.getName());
    }

    @Override
    protected ITask doRemoveAt(int index) {
        return tasks.removeItemAt(index);
    }

    @Override
    protected void onDeleted(ITask task) {
        if (task != null) {
            names.remove(task.getName());
        }
    }

    @Override
    int doGetCount() {
        return tasks.size();
    }

    @Override
    protected ITask doGet(final int index) {
        return tasks.get(index);
    }

    @Override
    protected void doInsert(ITask task) {
        tasks.add(task);
    }

    @Override
    protected void onAdding(ITask task, int priority) {

    }

    @Override
    protected void onAdded(ITask task, int priority) {
        names.add(task.getName());
    }

    @Override
    protected int computePriority() {
        // Example: queued priorities 3, 7 and 12 give 12; after popping 12 the group drops to 7;
        // an empty list gives 200.
        return tasks.size() == 0 ? 200 : tasks.get(tasks.size() - 1).getPriority();
    }

    @Override
    protected void doReset(boolean user) {
        super.doReset(false);
        names.clear();
        tasks.clear();
        if (user && poolingEnabled) {
            pool.release(this);
        }
    }

    @Override
    protected void onPopped(ITask task, final int priority) {
        if (task != null) {
            names.remove(task.getName());
        }
    }


    /**
     * Obtain instance from pool sequently.
     */
    public static NormalGroup obtain(String name, boolean enableLock) {
        NormalGroup grp = null;
        if (poolingEnabled) {
            // Pooled groups come back with locking off, because release disables it, so
            // enableLocking below sets it fresh for each reuse.
            grp = pool.acquire();
        }
        if (grp == null) {
            grp = new NormalGroup();
        } else {
            Debug.recordObjEnd(NormalGroup.class.getSimpleName());
        }
        grp.setName(name);
        grp.enableLocking(enableLock);
        return grp;
    }
}
