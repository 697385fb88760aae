/*
 * Wraps each public group operation around its abstract do-method, taking a ReentrantLock only
 * when locking has been enabled. On the locked path exceptions never reach the caller: add returns
 * false, getCount 0, isEmpty true, pop null, and delete swallows them. release turns locking off
 * and then runs doReset(true), which both subclasses use to clear state and return the instance to
 * a pool, so a reused group needs enableLocking again.
 */
package com.taobao.android.qthread.group;

import com.taobao.android.qthread.debug.Debug;
import com.taobao.android.qthread.task.ITask;

import java.util.concurrent.locks.ReentrantLock;

/**
 * 同步队列
 * 内部方法调用不需要加同步标示
 */
abstract class SyncGroup implements IGroup {
    /**
     * 实际处理，返回处理结果
     */
    abstract boolean doAdd(ITask task);

    /**
     * 实际处理以重置队列
     */
    abstract void doReset(boolean user);

    /**
     * 执行删除操作
     */
    abstract void doDelete(final IDeleteFilter hook);

    abstract int doGetCount();

    /**
     * 列表是否为空
     */
    abstract boolean doIsEmpty();

    /**
     * 弹出任务
     */
    abstract ITask doPop();

    /**
     * 是否线程安全
     */
    private boolean threadSafe = false;

    private ReentrantLock lock;

    protected SyncGroup() {
        Debug.recordObjStart(getClass().getSimpleName());
    }

    @Override
    public final boolean add(ITask task) {
        if (!threadSafe) {
            return doAdd(task);
        } else {
            try {
                lock.lock();
                return doAdd(task);
            } catch (Exception e) {
                return false;
            } finally {
                lock.unlock();
            }
        }
    }


    /**
     * Each call with true installs a new lock object; false leaves the existing one in place but
     * bypasses it.
     */
    public final void enableLocking(boolean enable) {
        threadSafe = enable;
        if (enable) {
            lock = new ReentrantLock();
        }
    }

    /**
     * 删除过滤器来删除任务
     */
    @Override
    public final void delete(IDeleteFilter hook) {
        if (!threadSafe) {
            doDelete(hook);
        } else {
            try {
                lock.lock();
                doDelete(hook);
            } catch (Exception e) {
            }finally {
                lock.unlock();
            }
        }
    }

    @Override
    public final int getCount() {
        if (!threadSafe) {
            return doGetCount();
        } else {
            try {
                lock.lock();
                return doGetCount();
            } catch (Exception e) {
                return 0;
            } finally {
                lock.unlock();
            }
        }
    }

    @Override
    public final boolean isEmpty() {
        if (!threadSafe) {
            return doIsEmpty();
        } else {
            try {
                lock.lock();
                return doIsEmpty();
            } catch (Exception e) {
                return true;
            }finally {
                lock.unlock();
            }
        }
    }

    @Override
    public final ITask pop() {
        if (!threadSafe) {
            return doPop();
        } else {
            try {
                lock.lock();
                return doPop();
            } catch (Exception e) {
                return null;
            } finally {
                lock.unlock();
            }
        }
    }

    @Override
    public final void release(){
        // The lock reference is dropped first and enableLocking(false) keeps it null, so a pooled
        // instance gets its locking set up anew by obtain.
        lock = null;
        enableLocking(false);
        doReset(true);
    }
}
