/*
 * Base for a GL resource identified by one int handle, which holds Integer.MIN_VALUE while nothing
 * is attached. Once attached is set, attach returns true without calling onAttach. detach always
 * calls onDetach, then resets the handle and the flag. Both run their subclass hook under a lock.
 */
package com.taobao.gpuview.base.gl;

import java.util.concurrent.locks.ReentrantLock;

public abstract class GLObject implements GLAttachable {
    protected final int[] handle = new int[1];
    private final ReentrantLock lock;
    private boolean attached = false;

    public GLObject() {
        lock = new ReentrantLock();
        handle[0] = Integer.MIN_VALUE;
    }

    protected abstract boolean onAttach();

    protected abstract void onDetach();

    /**
     * @param handle 指定的句柄
     */
    public final void setHandle(int handle) {
        // Marks the object attached, so a later attach returns true without calling onAttach.
        this.handle[0] = handle;
        this.attached = true;
    }

    @Override
    public final boolean attach() {
        ReentrantLock lock = this.lock;
        if (attached) {
            return true;
        }
        try {
            lock.lock();
            // A false result leaves attached false, so the next attach tries onAttach again.
            return attached = onAttach();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public final void detach() {
        ReentrantLock lock = this.lock;
        try {
            lock.lock();
            onDetach();
            handle[0] = Integer.MIN_VALUE;
            attached = false;
        } finally {
            lock.unlock();
        }
    }

    /**
     * @return 返回句柄
     */
    public final int getHandle() {
        return handle[0];
    }
}
