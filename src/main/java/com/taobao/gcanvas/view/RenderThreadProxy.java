package com.taobao.gcanvas.view;

import com.alibaba.mobile.canvas.log.CLog;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public abstract class RenderThreadProxy {

    private Lock lock;
    private Condition condition;
    private boolean signalled;
    private final Object syncRunLock = new Object();

    private synchronized void createLock() {
        if (lock != null) {
            return;
        }
        lock = new ReentrantLock();
        condition = lock.newCondition();
    }

    /**
     * 根据阻塞的时间做出阻塞
     * @see #getBlockTimeout()
     */
    protected void block() {
        try {
            lock.lock();
            int timeout = getBlockTimeout();
            // A timeout of zero or less waits with no limit; a positive value is in milliseconds,
            // and the wait ends quietly if it runs out.
            if (timeout <= 0) {
                while (!signalled) {
                    condition.await();
                }
            } else if (!signalled) {
                condition.await(timeout, TimeUnit.MILLISECONDS);
            }
            signalled = false;
        } catch (InterruptedException e) {
            // An interrupt is only logged, so the caller goes on before the posted work has
            // finished.
            CLog.w("GCanvas", e);
        } finally {
            lock.unlock();
        }
    }

    /**
     * 解除之前所发生的 {@link #block()}
     * @see #block()
     */
    protected void unblock() {
        try {
            lock.lock();
            signalled = true;
            condition.signal();
        } finally {
            lock.unlock();
        }
    }

    /**
     * 运行指定的 Runnable
     * @param runnable the runnable to be run
     */
    public void run(final Runnable runnable) {
        run(runnable, false);
    }

    /**
     * 运行指定的 Runnable，可选择同步等待其执行完成
     * @param runnable the runnable to be posted
     * @param sync the flag for sync running mode
     */
    public void run(final Runnable runnable, boolean sync) {
        // The lock and condition are made once and shared; sync runs take turns below so a
        // block() and its matching unblock() always pair up.
        createLock();

        // On the render thread the runnable runs inline, because posting and then blocking here
        // would wait on the very thread that has to run it.
        if (isOnRenderThread()) {
            runnable.run();
        } else {
            if (sync) {
                // In sync mode the wrapper signals after the runnable returns, and block() below
                // waits for that signal.
                synchronized (syncRunLock) {
                    // A signal left by an earlier run whose wait timed out must not end this wait.
                    signalled = false;
                    post(new Runnable() {

                        @Override
                        public void run() {
                            runnable.run();
                            unblock();
                        }
                    });
                    block();
                }
            } else {
                post(runnable);
            }
        }
    }

    /**
     * 在渲染线程中运行的指定的本机可运行
     * @param nativeHandle the native runnable handle
     * @param sync sync flag
     */
    public void postFromNative(final long nativeHandle, boolean sync) {
        // The native handle goes through the same sync or async path as any Java runnable.
        run(new Runnable() {

            @Override
            public void run() {
                nExecNativeRunnable(nativeHandle);
            }
        }, sync);
    }

    /**
     * @return the block timeout value
     */
    protected int getBlockTimeout() {
        // The default of 0 means block() waits until it is signalled.
        return 0;
    }

    /**
     * 由原生层调用的释放回调，默认不做任何事
     */
    public void disposeFromNative() {
    }

    /**
     * @return 是否在渲染线程上运行的当前标志
     */
    public abstract boolean isOnRenderThread();

    /**
     * 发布对渲染线程可运行
     * @param runnable the runnable to be post
     */
    public abstract void post(Runnable runnable);

    /**
     * 执行指定的本机可运行
     * @param nativeHandle the native runnable handle
     */
    private static native void nExecNativeRunnable(long nativeHandle);
}
