/*
 * Guards each IWaitingQueue operation with an optional ReentrantLock and forwards it to an
 * abstract hook implemented by a subclass. The public entry points are final, so subclasses change
 * behaviour only through the hooks. enableLock must run before use, because the lock object is
 * created only there. When locking is on, an exception from a hook is swallowed and a neutral
 * value is returned instead: null for add and pop, false for remove, -1 for size, and nothing for
 * modifyPriority.
 */
package com.taobao.android.qthread.queue;

import android.util.Pair;

import com.taobao.android.qthread.Option;
import com.taobao.android.qthread.task.ITask;

import java.util.concurrent.locks.ReentrantLock;

abstract class LockableWaitingQueue implements IWaitingQueue {

    /**
     * Set by enableLock; when false, every hook is called directly.
     */
    private boolean useLock;

    private ReentrantLock lock;

    /**
     * Passing true creates the lock, so it must happen before any locked call; passing false
     * leaves the lock unset.
     */
    public void enableLock(boolean useLock) {
        this.useLock = useLock;
        if (useLock) {
            lock = new ReentrantLock();
        }
    }

    @Override
    public final ITask add(Option task) {
        if (!useLock) {
            return addTask(task);
        }
        try {
            lock.lock();
            return addTask(task);
        } catch (Exception e) {
        } finally {
            lock.unlock();
        }
        return null;
    }

    abstract ITask addTask(Option task);

    /**
     * Lets subclasses give the groups they create the same locking choice as the queue itself.
     */
    public boolean isLockEnabled() {
        return useLock;
    }

    @Override
    public final void modifyPriority(String groupKey, int offset) {
        if (!useLock) {
            changeGroupPriority(groupKey, offset);
            return;
        }
        try {
            lock.lock();
            changeGroupPriority(groupKey, offset);
        } catch (Exception e) {
        } finally {
            lock.unlock();
        }
    }

    abstract void changeGroupPriority(String groupKey, int offset);

    @Override
    public final Pair<String, ITask> pop() {
        if (!useLock) {
            return popTask();
        }
        // The hook runs under the lock, and finally frees the lock even when the hook throws.
        try {
            lock.lock();
            return popTask();
        } catch (Exception e) {
        } finally {
            lock.unlock();
        }
        return null;
    }

    abstract Pair<String, ITask> popTask();

    @Override
    public final boolean remove(String name, String key, boolean canCancel) {
        if (!useLock) {
            return removeTasksByNameAndGroup(name, key, canCancel);
        }
        try {
            lock.lock();
            return removeTasksByNameAndGroup(name, key, canCancel);
        } catch (Exception e) {
        } finally {
            lock.unlock();
        }
        return false;
    }

    abstract boolean removeTasksByNameAndGroup(String name, String key, boolean canCancel);

    @Override
    public final int size(int priority) {
        if (!useLock) {
            return sizeBelowPriority(priority);
        }
        // Starts at -1, so a hook that fails under the lock yields -1 rather than a count; the
        // unlocked path returns the count directly.
        int size = -1;
        try {
            lock.lock();
            size = sizeBelowPriority(priority);
        } catch (Exception e) {
        } finally {
            lock.unlock();
        }
        return size;
    }

    abstract int sizeBelowPriority(int priority);

    @Override
    public final Pair<String, ITask> pop(int priority) {
        if (!useLock) {
            return popByPriority(priority);
        }
        try {
            lock.lock();
            return popByPriority(priority);
        } catch (Exception e) {
        } finally {
            lock.unlock();
        }
        return null;
    }

    abstract Pair<String, ITask> popByPriority(int priority);

    @Override
    public final boolean remove(String groupName , boolean canCancel) {
        if (!useLock) {
            return removeGroupTasks(groupName , canCancel);
        }
        try {
            lock.lock();
            return removeGroupTasks(groupName  , canCancel);
        } catch (Exception e) {
        } finally {
            lock.unlock();
        }
        return false;
    }

    abstract boolean removeGroupTasks(String groupName , boolean canCancel);
}
