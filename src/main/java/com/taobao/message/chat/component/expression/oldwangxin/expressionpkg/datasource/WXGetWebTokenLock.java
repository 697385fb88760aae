/*
 * Coordinates token refreshes, with one shared lock per token type. The first caller of doWait
 * claims the refresh, while callers that arrive while it is running block for up to 10 seconds and
 * then continue. The refreshing thread blocks in waitForNotify until doNotifyAll signals, and
 * waiters are released even after an error. Both waits are time-limited, so a lost signal delays
 * callers by 10 seconds rather than blocking them forever.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource;

import android.util.SparseArray;

import com.taobao.message.datasdk.ext.wx.log.WxLog;
import com.alibaba.mobileim.wxlib.utils.SysUtil;
import com.alibaba.mobileim.common.WxConstant;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class WXGetWebTokenLock {
    /**
     * Keyed by the token type's value and guarded by synchronizing on the map itself, so
     * concurrent first lookups still yield one instance per type.
     */
    private static SparseArray<WXGetWebTokenLock> mLocksMap = new SparseArray<WXGetWebTokenLock>();
    private byte type;
    final private static String TAG = "WXGetWebTokenLock";
    /**
     * True means no refresh is in progress; it starts true so that the first doWait claims the
     * refresh.
     */
    private volatile boolean wasSignalled = true;
    private final Lock lock = new ReentrantLock();
    private final Condition notEmpty = lock.newCondition();

    private WXGetWebTokenLock() {

    }

    public static WXGetWebTokenLock getWXGetWebTokenLock(WxConstant.WXAppTokenType type) {
        WXGetWebTokenLock lock = null;
        synchronized (mLocksMap) {
            if ((lock = mLocksMap.get(type.getValue())) != null) {
                return lock;
            }
            lock = new WXGetWebTokenLock();
            lock.setType(type.getValue());
            mLocksMap.put(type.getValue(), lock);
            return lock;
        }
    }

    public void doNotifyAll() throws InterruptedException {
        lock.lock();
        try {
            WxLog.d(TAG, "doNotifyAll");
            wasSignalled = true;
            notEmpty.signalAll();
        } finally {
            lock.unlock();
        }
    }

    /***
     * 等待获取Token。
     * @return true 表示由调用方去获取Token，false 表示已等待其他获取结束
     * @throws InterruptedException
     */
    public boolean doWait() throws InterruptedException {
        // A waiter marks the flag signalled after waking, whether it was woken or timed out, so a
        // refresh that never signals cannot block later callers past 10 seconds.
        lock.lock();
        try {
            if (!wasSignalled) {
                if (SysUtil.isDebug()) {
                    WxLog.d(TAG, "await false " + type);
                }
                WxLog.d(TAG, "doWait " + notEmpty.await(10, TimeUnit.SECONDS)); // 最大等待10秒钟
                wasSignalled = true;
                return false;
            } else {
                WxLog.d(TAG, "await true " + type);
                wasSignalled = false;
            }
        } finally {
            lock.unlock();
        }
        return true;
    }

    /**
     * Marks no refresh as in progress without waking any waiters.
     */
    protected void resetSignal() {
        lock.lock();
        try {
            wasSignalled = true;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Writes the flag without taking the lock, relying only on the volatile field for visibility.
     */
    public void setSignal(boolean wasSignalled) {
        this.wasSignalled = wasSignalled;
    }

    protected void setType(byte type) {
        this.type = type;
    }

    /**
     * Waits only when the flag is still unsignalled, so a signal that arrived before this call
     * causes no wait; the await result is only logged.
     */
    public void waitForNotify() throws InterruptedException {
        lock.lock();
        try {
            if (!wasSignalled) {
                WxLog.d(TAG, "waitForNotify " + notEmpty.await(10, TimeUnit.SECONDS));
            }
        } finally {
            lock.unlock();
        }

    }
}
