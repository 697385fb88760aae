/*
 * Holds waiting tasks in groups, one per group name, and keeps the groups ordered in a TreeMap by
 * group priority and then by the time each key was last inserted, smaller values first. A second
 * map finds a group's SortKey from its name, and the two maps are kept holding the same keys.
 * Every change to a group's contents or priority goes through resortGroup. resortGroup either
 * drops an emptied group and recycles its key, or takes the key out and reinserts it with the new
 * priority and a fresh time. Popping scans groups from the front and takes a task from the first
 * group that yields one. That group then moves behind the others of equal priority, so groups of
 * one priority take turns. Sort keys, the comparator and delete filters come from small pools.
 */
package com.taobao.android.qthread.queue;

import android.support.v4.util.Pools;
import android.util.Pair;

import com.taobao.android.qthread.Option;
import com.taobao.android.qthread.TaskLogger;
import com.taobao.android.qthread.TaskMonitor;
import com.taobao.android.qthread.debug.Debug;
import com.taobao.android.qthread.group.IDeleteFilter;
import com.taobao.android.qthread.group.IGroup;
import com.taobao.android.qthread.task.ITask;

import java.util.Comparator;
import java.util.HashMap;
import java.util.TreeMap;

public class WaitingTaskQueue extends LockableWaitingQueue {

    /**
     * 同名的Group视为同一个key，否则按照priority进行排序，priority相同则按照插入的时间，较早的靠前
     */
    private TreeMap<SortKey, IGroup> groupsByKey;

    /**
     * Maps a group name to the SortKey under which its group is stored in groupsByKey.
     */
    private HashMap<String, SortKey> sortKeysByName;

    private String name;

    /**
     * Forwards every comparison to the owning queue's compareSortKeys; obtain binds a pooled or
     * new instance to that queue.
     */
    private static class SortKeyComparator implements Comparator<SortKey> {

        private static Pools.SimplePool<SortKeyComparator> pool = new Pools.SimplePool<>(2);

        WaitingTaskQueue queue;

        public SortKeyComparator() {
            Debug.recordObjStart(SortKeyComparator.class.getSimpleName());
        }

        @Override
        public int compare(SortKey m1, SortKey m2) {
            return queue.compareSortKeys(m1, m2);
        }

        public static SortKeyComparator obtain(WaitingTaskQueue queue) {
            SortKeyComparator sortKeyComparator = pool.acquire();
            if (sortKeyComparator == null) {
                sortKeyComparator = new SortKeyComparator();
            } else {
                Debug.recordObjEnd(SortKeyComparator.class.getSimpleName());
            }
            sortKeyComparator.queue = queue;
            return sortKeyComparator;
        }
    }

    public WaitingTaskQueue(String name, boolean enableLock) {
        this.name = name;
        enableLock(enableLock);
        sortKeysByName = new HashMap<>(10);
        // The comparator must be bound to this queue before the TreeMap compares anything, which
        // obtain does.
        groupsByKey = new TreeMap<>(SortKeyComparator.obtain(this));
        Debug.recordObjStart(WaitingTaskQueue.class.getSimpleName());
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
    Pair<String, ITask> popByPriority(int priority) {
        Pair<String, ITask> pair = pollNextTask(true, priority);
        Debug.recordQueueSize(name, groupsByKey.size());
        return pair;
    }

    @Override
    ITask addTask(Option option) {
        ITask task = QueueTaskFactory.createTask(option);
        if (task == null) {
            return null;
        }

        String groupKey = option.getGroup();
        // A known key means the group is already queued; otherwise a new group and key are created
        // for this name.
        SortKey sortKeyLocked = sortKeysByName.get(groupKey);
        if (sortKeyLocked == null) {
            IGroup group = QueueTaskFactory.createGroup(option, isLockEnabled());
            if (group == null) {
                return task;
            }
            // The task is added before the key copies the group's priority, so the key reflects
            // the group as it is with its first task.
            group.add(task);
            sortKeyLocked = SortKey.obtain(groupKey);
            sortKeyLocked.priority = group.getPriority();
            sortKeyLocked.time = System.nanoTime();
            sortKeysByName.put(groupKey, sortKeyLocked);
            // Both maps are filled together, which keeps them in step.
            groupsByKey.put(sortKeyLocked, group);
        } else {
            IGroup group = groupsByKey.get(sortKeyLocked);
            // The priority is read before the add so resortGroup can tell whether the add changed
            // it; if it is unchanged, the group keeps its place and time.
            int pGroup = group.getPriority();
            group.add(task);
            resortGroup(sortKeyLocked, group, pGroup, false);
        }
        Debug.recordQueueSize(name, groupsByKey.size());
        return task;
    }

    @Override
    boolean removeGroupTasks(String groupName, boolean canDelete) {
        if (groupName == null) {
            return false;
        }
        SortKey sortKey = sortKeysByName.get(groupName);
        if (sortKey != null) {
            IGroup curGroup = groupsByKey.get(sortKey);
            int pGroup = curGroup.getPriority();
            // A null task name lets the filter take every task of the group it allows to delete;
            // the group name serves as the reason reported for each cancel.
            PooledDeleteFilter deleteFilter = PooledDeleteFilter.obtain(canDelete, null, curGroup.getName());
            curGroup.delete(deleteFilter);
            deleteFilter.recycle();
            // Resorting after the delete drops the group if it became empty, or moves it if its
            // priority changed.
            resortGroup(sortKey, curGroup, pGroup, false);
            // Returns true whenever the group exists, even if no task was deleted.
            return true;
        } else {
            Debug.recordQueueSize(name, groupsByKey.size());
            return false;
        }
    }

    @Override
    boolean removeTasksByNameAndGroup(String name, String groupName, boolean canDelete) {
        if (name == null || groupName == null) {
            return false;
        }
        SortKey sortKey = sortKeysByName.get(groupName);
        if (sortKey != null) {
            IGroup curGroup = groupsByKey.get(sortKey);
            int pGroup = curGroup.getPriority();
            PooledDeleteFilter deleteFilter = PooledDeleteFilter.obtain(canDelete, name, curGroup.getName());
            curGroup.delete(deleteFilter);
            deleteFilter.recycle();
            resortGroup(sortKey, curGroup, pGroup, false);
            return true;
        } else {
            Debug.recordQueueSize(this.name, groupsByKey.size());
            return false;
        }
    }

    @Override
    void changeGroupPriority(String groupName, int offset) {
        if (groupName == null) {
            return;
        }
        SortKey sortKeyLocked = sortKeysByName.get(groupName);
        if (sortKeyLocked != null) {
            IGroup group = groupsByKey.get(sortKeyLocked);
            int pGroup = group.getPriority();
            // The offset may change the group's priority; resortGroup moves the group only if the
            // new value differs from pGroup.
            group.setPriorityOffset(offset);
            resortGroup(sortKeyLocked, group, pGroup, false);
        }
    }

    /**
     * The key is taken out of the TreeMap before its priority and time are edited. Editing them in
     * place would break the tree's order, and finding the key for removal depends on comparisons
     * against its old values.
     */
    private void resortGroup(SortKey sortKeyLocked, IGroup group, int oPriority, boolean force) {
        if (Debug.enabled) {
            TaskLogger.debug("WaitingTaskQueue", "qGpdoTaskGroupPriorityChanged -- " + group.getName());
        }
        // An empty group is dropped from both maps, released, and its key returned to the pool;
        // neither object may be used after this.
        if (group.isEmpty()) {
            if (Debug.enabled) {
                TaskLogger.debug("WaitingTaskQueue", "qGpdoTaskGroupPriorityChanged -- remove gp " + group.getName());
            }
            sortKeysByName.remove(sortKeyLocked.name);
            groupsByKey.remove(sortKeyLocked);
            group.release();
            sortKeyLocked.recycle();
        } else if (force || oPriority != group.getPriority()) {
            if (Debug.enabled) {
                TaskLogger.debug("WaitingTaskQueue", "qGpdoTaskGroupPriorityChanged -- remove and put gp "
                                 + group.getName());
            }

            IGroup group1 = groupsByKey.remove(sortKeyLocked);
            sortKeyLocked.priority = group1.getPriority();
            sortKeyLocked.time = System.nanoTime();
            groupsByKey.put(sortKeyLocked, group1);
        }
    }

    @Override
    Pair<String, ITask> popTask() {
        Pair<String, ITask> pair = pollNextTask(false, 0);
        Debug.recordQueueSize(name, groupsByKey.size());
        return pair;
    }

    /**
     * Walks the groups from first to last and returns null when none yields a task. With
     * isByPriority, groups whose priority is above the limit are skipped: with limit 5 and groups
     * at 3 and 8, only the group at 3 can yield. A group whose pop gives null is passed over.
     */
    private Pair<String, ITask> pollNextTask(boolean isByPriority, int priority) {
        if (Debug.enabled) {
            TaskLogger.debug("WaitingTaskQueue", "qGpdoGetNextTask -- begin " + groupsByKey);
        }
        Pair<String, ITask> pair = null;
        if (groupsByKey.size() == 0) {
            return pair;
        }
        SortKey sortKeyLocked = groupsByKey.firstKey();
        ITask baseTask = null;
        String groupName = null;
        while (sortKeyLocked != null) {
            if (Debug.enabled) {
                TaskLogger.debug("WaitingTaskQueue", "qGpdoGetNextTask -- sortKeyLocked " + sortKeyLocked);
            }
            IGroup group = groupsByKey.get(sortKeyLocked);
            if (isByPriority && group.getPriority() > priority) {
                // The current key is unchanged at this point, so higherKey continues the walk in
                // order.
                sortKeyLocked = groupsByKey.higherKey(sortKeyLocked);
                continue;
            }
            int pGroup = group.getPriority();
            baseTask = group.pop();
            if (Debug.enabled) {
                TaskLogger.debug("WaitingTaskQueue", "qGpdoGetNextTask -- baseTask " + baseTask);
            }
            if (baseTask != null) {
                groupName = group.getName();
                // resortGroup may remove the group or move its key, so the loop stops right here
                // instead of stepping to a higher key.
                resortGroup(sortKeyLocked, group, pGroup, true);
                break;
            }
            sortKeyLocked = groupsByKey.higherKey(sortKeyLocked);
        }
        if (baseTask != null) {
            pair = new Pair<>(groupName, baseTask);
        }
        return pair;
    }

    @Override
    int sizeBelowPriority(int priority) {
        // The result is the number of tasks in groups at or under the priority; with groups of
        // 3 and 2 tasks both in range it returns 5.
        int sum = 0;
        // 没有Group肯定没有task
        if (groupsByKey.size() == 0) {
            return 0;
        }
        SortKey key = groupsByKey.firstKey();
        IGroup group;
        while (key != null) {
            group = groupsByKey.get(key);
            if (group != null && group.getPriority() <= priority) {
                sum += group.getCount();
            }
            key = groupsByKey.higherKey(key);
        }
        return sum;
    }

    /**
     * Keys with the same name compare equal whatever their priority or time, so each group name
     * has one entry. Otherwise the lower priority sorts first, and for equal priority the earlier
     * time does. Equal times put m1 after m2, so distinct names never compare equal. Example:
     * priorities 2 and 5 give -1; both at 5 with times 10 and 20 give -1.
     */
    private int compareSortKeys(SortKey m1, SortKey m2) {
        if (m1.name.equals(m2.name)) {
            return 0;
        }
        if (m1.priority == m2.priority) {
            return m1.time >= m2.time ? 1 : -1;
        }
        return m1.priority >= m2.priority ? 1 : -1;
    }

    /**
     * Pooled key that holds a group's name, priority and insertion time; within this class,
     * priority and time are changed only while the key is outside the TreeMap.
     */
    private static class SortKey {

        /**
         * 这个priority是group的优先级
         */
        private int priority;

        private long time;

        private String name;

        /**
         * Keeps up to 10 released keys; obtain makes a new key when the pool is empty.
         */
        private static Pools.SimplePool<SortKey> pool = new Pools.SimplePool<>(10);

        private static SortKey obtain(String name) {
            SortKey sortKeyLocked = pool.acquire();
            if (sortKeyLocked == null) {
                sortKeyLocked = new SortKey();
                Debug.recordObjStart(SortKey.class.getSimpleName());
            } else {
                Debug.recordObjEnd(SortKey.class.getSimpleName());
            }
            // Only the name is set here; callers set priority and time before the key goes into
            // the map.
            sortKeyLocked.name = name;
            return sortKeyLocked;
        }

        public void recycle() {
            this.name = null;
            // A recycled key carries priority 200 and time 0 until it is reused.
            priority = 200;
            time = 0;
            pool.release(this);
        }

        @Override
        public String toString() {
            return "[SortKeyLocked] -- name " + name + " p " + priority + " time " + time;
        }
    }

    /**
     * Decides which tasks a group delete removes; for each task it accepts, it sets status 5 and
     * reports the cancel with the stored reason.
     */
    private static class PooledDeleteFilter implements IDeleteFilter {

        boolean force;

        String taskName;

        String reason;

        private static Pools.SimplePool<PooledDeleteFilter> pool = new Pools.SimplePool<>(2);

        private PooledDeleteFilter() {
            Debug.recordObjStart(PooledDeleteFilter.class.getSimpleName());
        }

        /**
         * Returns the filter to the pool; it must not be used afterwards, because the next obtain
         * overwrites its fields.
         */
        public void recycle() {
            pool.release(this);
        }

        @Override
        public boolean canDelete(ITask task) {
            boolean res = false;
            // With a task name, only tasks of that name are deleted, and only when stoppable or
            // forced. Without a name, every task is deleted when forced, and otherwise only
            // stoppable ones. A null task is always accepted. For example, with name "a" and force
            // false, a non-stoppable task "a" is kept.
            if (taskName != null) {
                res = task == null || (taskName.equals(task.getName()) && (task.isCanStop() || force));
            } else {
                res = force || (task == null || task.isCanStop());
            }
            if (res) {
                if (task != null) {
                    task.setStatus(5);
                    Debug.recordTaskInfo(task, reason);
                    TaskMonitor.Committer.reportCanceled(task.getName() , reason);
                }
            }
            return res;
        }

        /**
         * All three fields are overwritten, so a reused filter keeps nothing from its previous
         * use.
         */
        public static PooledDeleteFilter obtain(boolean force, String taskName, String reason) {
            PooledDeleteFilter deleteFilterLocked = pool.acquire();
            if (deleteFilterLocked == null) {
                deleteFilterLocked = new PooledDeleteFilter();
            } else {
                Debug.recordObjEnd(PooledDeleteFilter.class.getSimpleName());
            }
            deleteFilterLocked.force = force;
            deleteFilterLocked.taskName = taskName;
            deleteFilterLocked.reason = reason;
            return deleteFilterLocked;
        }
    }

}
