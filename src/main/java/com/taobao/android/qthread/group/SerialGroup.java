/*
 * Runs its tasks one at a time in arrival order: only SerialTask instances are accepted, new tasks
 * go to the list head and BaseGroup pops from the tail, so the oldest task leaves first. Popping
 * registers the group as the task's callback and clears done, which blocks further pops until
 * onDone sets it again. A release while a popped task is still running is deferred: the group is
 * flagged pendingRelease and, for a user release, parked in a name-keyed cache so obtain with that
 * name returns the same instance. The pool's lock guards done, pendingRelease and the cache
 * together.
 */
package com.taobao.android.qthread.group;

import android.support.v4.util.Pools;

import com.taobao.android.qthread.TaskLogger;
import com.taobao.android.qthread.debug.Debug;
import com.taobao.android.qthread.task.ITask;
import com.taobao.android.qthread.task.SerialTask;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 队列实体
 */
public class SerialGroup extends BaseGroup implements SerialTask.CallBack {

    private static LocalSynchronizedPools pool = new LocalSynchronizedPools(10);

    /**
     * 是否开启组池化技术
     */
    private static boolean poolingEnabled = true;

    /**
     * 是否等待当前任务完成后再释放
     */
    private volatile boolean pendingRelease = false;

    /**
     * 待处理任务列表
     */
    private LinkedList<ITask> tasks = new LinkedList<>();

    /**
     * True when no popped task is outstanding; it starts true so a new group can pop its first
     * task.
     */
    private AtomicBoolean done = new AtomicBoolean(true);

    protected SerialGroup() {}

    @Override
    public void onDone() {
        if (Debug.enabled) {
            TaskLogger.debug("SerialGroup", "sGp" + getName() + " -- onDone -- " + (tasks.size() == 0));
        }
        boolean releaseNow;
        // The cache entry is dropped under the lock before release runs outside it, so a later
        // obtain cannot reclaim a group that is going back to the general pool.
        synchronized (pool.lock) {
            done.set(true);
            releaseNow = pendingRelease;
            if (releaseNow && poolingEnabled) {
                pool.cancelCache(getName());
            }
        }
        if (releaseNow) {
            release();
        }
    }

    @Override
    protected boolean doIsEmpty() {
        if (Debug.enabled) {
            TaskLogger.debug("SerialGroup", "sGp" + getName() + " -- doIsEmpty -- " + (tasks.size() == 0));
        }
        return tasks.size() == 0;
    }

    @Override
    protected boolean canPop(final int priority) {
        return done.get();
    }

    @Override
    protected boolean canAdd(ITask task) {
        // The check matters because onPopped casts every popped task to SerialTask.
        return task != null && task instanceof SerialTask;
    }

    @Override
    protected ITask doRemoveAt(int index) {
        if (Debug.enabled) {
            TaskLogger.debug("SerialGroup", "sGp" + getName() + " -- doRemoveTask -- " + tasks.size());
        }
        return tasks.remove(index);
    }

    @Override
    protected int doGetCount() {
        if (Debug.enabled) {
            TaskLogger.debug("SerialGroup", "sGp" + getName() + " -- doGetCount -- " + tasks.size());
        }
        return tasks.size();
    }

    @Override
    protected ITask doGet(final int index) {
        return tasks.get(index);
    }

    @Override
    protected void doInsert(ITask task) {
        // Newest at the head keeps FIFO order with pops taken from the tail. Example: adding A
        // then B gives [B, A], and a pop removes A.
        tasks.addFirst(task);
        if (Debug.enabled) {
            TaskLogger.debug("SerialGroup", "sGp" + getName() + " -- doAddTask -- " + task + " size " + tasks.size());
        }
    }

    @Override
    protected void onAdding(ITask task, int priority) {

    }

    @Override
    protected void onAdded(ITask task, int priority) {

    }

    @Override
    protected void onDeleted(ITask task) {

    }

    @Override
    protected int computePriority() {
        // The tail is the oldest task, so the group reports the priority of the task that will run
        // next.
        return tasks.size() == 0 ? 200 : tasks.get(tasks.size() - 1).getPriority();
    }

    @Override
    protected void doReset(boolean user) {
        if (Debug.enabled) {
            TaskLogger.debug("SerialGroup", "sGp" + getName() + " -- doReset --");
        }
        boolean running;
        synchronized (pool.lock) {
            running = !done.get();
            // While a task runs, a reset only sets the flag and caches the group under its name;
            // the task list stays intact until onDone calls release again.
            if (running) {
                pendingRelease = true;
                if (user && poolingEnabled) {
                    pool.cache(getName(), this);
                }
            }
        }
        if (!running) {
            super.doReset(false);
            tasks.clear();
            if (user && poolingEnabled) {
                pool.release(this);
            }
        }
    }

    @Override
    protected void onPopped(ITask task, final int priority) {
        ((SerialTask) task).setCallBack(this);
        // From here on canPop fails, so pop returns null until this task reports onDone.
        done.set(false);
    }

    /**
     * Obtain instance from pool by name sequently.
     */
    public static SerialGroup obtain(String name, boolean enableLock) {
        SerialGroup grp = null;
        synchronized (pool.lock) {
            if (poolingEnabled) {
                grp = pool.acquire(name);
            }
            if (grp == null) {
                grp = new SerialGroup();
            } else {
                Debug.recordObjEnd(SerialGroup.class.getSimpleName());
            }
            // A group reclaimed from the cache is still in use, so its deferred release is
            // cancelled and onDone will only reopen popping.
            grp.pendingRelease = false;
        }
        grp.setName(name);
        grp.enableLocking(enableLock);
        return grp;
    }


    /**
     * Fixed-size LIFO stack of idle groups plus a map from name to a group whose release waits on
     * a running task; every method synchronizes on lock, which SerialGroup also holds around its
     * own state changes.
     */
    private static class LocalSynchronizedPools implements Pools.Pool<SerialGroup> {
        private final Object lock;
        private final SerialGroup[] mPool;
        private int mPoolSize;
        private HashMap<String, SerialGroup> cache;

        public LocalSynchronizedPools(int poolSize) {
            if (poolSize <= 0) {
                throw new IllegalArgumentException("The max pool size must be > 0");
            }
            lock = new Object();
            cache = new HashMap<>(10);
            mPool = new SerialGroup[poolSize];
        }

        @Override
        public SerialGroup acquire() {
            synchronized (this.lock) {
                return getFromPool();
            }
        }

        public SerialGroup acquire(String name) {
            synchronized (this.lock) {
                // A cached group for this name wins over a pooled one, and taking it removes the
                // entry.
                SerialGroup grp = cache.remove(name);
                if (grp != null) {
                    return grp;
                }
                return getFromPool();
            }
        }

        public boolean cache(String name, SerialGroup obj) {
            synchronized (this.lock) {
                return putInCache(name, obj);
            }
        }

        public void cancelCache(String name) {
            synchronized (this.lock) {
                cache.remove(name);
            }
        }

        private boolean putInCache(String name, SerialGroup obj) {
            // A later group cached under the same name replaces the earlier entry.
            cache.put(name, obj);
            return true;
        }

        @Override
        public boolean release(SerialGroup instance) {
            synchronized (this.lock) {
                return putInPool(instance);
            }
        }

        private SerialGroup getFromPool() {
            if (this.mPoolSize > 0) {
                int lastPooledIndex = mPoolSize - 1;
                SerialGroup instance = this.mPool[lastPooledIndex];
                mPool[lastPooledIndex] = null;
                --this.mPoolSize;
                return instance;
            } else {
                return null;
            }
        }

        private boolean putInPool(SerialGroup instance) {
            // Rejects a second release of the same instance and drops any group once all slots are
            // taken.
            if (isInPool(instance)) {
                return false;
            } else if (this.mPoolSize < this.mPool.length) {
                this.mPool[this.mPoolSize] = instance;
                ++this.mPoolSize;
                return true;
            } else {
                return false;
            }
        }

        private boolean isInPool(SerialGroup instance) {
            for (int i = 0; i < this.mPoolSize; ++i) {
                if (this.mPool[i] == instance) {
                    return true;
                }
            }
            return false;
        }
    }

}
