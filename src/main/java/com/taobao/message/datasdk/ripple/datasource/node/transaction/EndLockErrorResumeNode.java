/*
 * Error-path counterpart of BeginLockNode: when the chain fails, it logs the throwable, releases
 * the shared Lock, and then forwards the same throwable downstream with onError, so the error
 * still reaches the subscriber after the lock is freed.
 */
package com.taobao.message.datasdk.ripple.datasource.node.transaction;

import android.util.Log;

import com.taobao.message.datasdk.kit.chain.IErrorResumeNextNode;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.kit.util.MessageLog;

import java.util.Map;
import java.util.concurrent.locks.Lock;

public class EndLockErrorResumeNode implements IErrorResumeNextNode<Object> {
    private Lock lock;

    public EndLockErrorResumeNode(Lock lock) {
        this.lock = lock;
    }

    @Override
    public void handle(Throwable throwable, Map<String, Object> callContext, Subscriber<? super Object> subscriber) {
        MessageLog.e("message", "EndLockErrorResumeNode is handle");
        MessageLog.e("RippleSDK.", "["+Thread.currentThread().getName()+"]"+ "EndLockErrorResumeNode:"+ Log.getStackTraceString(throwable));
        // Any throwable from unlock is logged and swallowed, so it cannot replace the original
        // error.
        try {
            lock.unlock();
            if (MessageLog.isDebug()) {
                MessageLog.d("RippleSDK.", "["+Thread.currentThread().getName()+"]"+"unlock success");
            }
        } catch (Throwable throwable1) {
            MessageLog.e("RippleSDK.", "["+Thread.currentThread().getName()+"]"+ "unlock error, throwable = "+Log.getStackTraceString(throwable1));
        }
        // This runs whether or not unlock succeeded.
        subscriber.onError(throwable);
    }
}
