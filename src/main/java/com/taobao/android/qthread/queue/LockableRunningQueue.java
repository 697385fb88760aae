/*
 * Wraps each IRunningQueue operation in an optional ReentrantLock and hands the work to abstract
 * hooks that a subclass implements. The lock exists only after enableLock(true), so that call must
 * come before any locked operation. With locking on, an exception thrown by a hook is swallowed
 * and the method returns false. Without locking, the hook runs directly and its exceptions reach
 * the caller.
 */
package com.taobao.android.qthread.queue;

import com.taobao.android.qthread.task.SubmitTask;

import java.util.concurrent.locks.ReentrantLock;

abstract class LockableRunningQueue implements IRunningQueue {

    /**
     * Set by enableLock; when false, every hook runs directly with no locking.
     */
    private boolean useLock;

    private ReentrantLock lock;

    /**
     * Passing true creates a fresh lock; passing false creates none, so the guarded branches are
     * never taken.
     */
    public void enableLock(boolean useLock) {
        this.useLock = useLock;
        if (useLock) {
            lock = new ReentrantLock();
        }
    }

    @Override
    public boolean add(SubmitTask task) {
        if (!useLock) {
            return addTask(task);
        }
        // The hook runs under the lock and finally always releases it; the trailing false is
        // reached only when the hook threw an Exception.
        try {
            lock.lock();
            return addTask(task);
        } catch (Exception e) {
        } finally {
            lock.unlock();
        }
        return false;
    }

    abstract boolean addTask(SubmitTask task);

    @Override
    public boolean cancel(String name, boolean canCancel) {
        if (!useLock) {
            return cancelTasksByKey(name, canCancel);
        }
        try {
            lock.lock();
            return cancelTasksByKey(name, canCancel);
        } catch (Exception e) {
        } finally {
            lock.unlock();
        }
        return false;
    }

    abstract boolean cancelTasksByKey(String name, boolean canCancel);

    @Override
    public boolean remove(SubmitTask task) {
        if (!useLock) {
            return removeTask(task);
        }
        try {
            lock.lock();
            return removeTask(task);
        } catch (Exception e) {
        } finally {
            lock.unlock();
        }
        return false;
    }

    abstract boolean removeTask(SubmitTask task);

    @Override
    public boolean cancel(String key, String name, boolean canCancel) {
        if (!useLock) {
            return cancelTasksByNameAndKey(key, name, canCancel);
        }
        try {
            lock.lock();
            return cancelTasksByNameAndKey(key, name, canCancel);
        } catch (Exception e) {
        } finally {
            lock.unlock();
        }
        return false;
    }

    abstract boolean cancelTasksByNameAndKey(String key, String name, boolean canCancel);

}
