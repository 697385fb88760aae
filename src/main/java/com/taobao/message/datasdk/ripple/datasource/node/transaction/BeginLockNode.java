/*
 * Acquires a caller-supplied Lock partway through a chain and passes its input through unchanged,
 * so that a later EndLockNode or EndLockErrorResumeNode built with the same Lock can release it.
 * The wait for the lock lasts at most three seconds. If the lock cannot be taken in that time, or
 * the wait is interrupted, debug builds throw RippleRuntimeException. Other builds only log the
 * failure and continue the chain without holding the lock.
 */
package com.taobao.message.datasdk.ripple.datasource.node.transaction;

import com.taobao.message.datasdk.kit.chain.INode;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.datasdk.ripple.datasource.exception.RippleRuntimeException;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;

import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;

/**
 * Description : 加锁节点，用于锁住线程
 */
public class BeginLockNode<IN_PARAM> implements INode<IN_PARAM, IN_PARAM> {
    /**
     * This must be the same instance given to the matching end nodes, because release happens
     * through their reference.
     */
    private Lock lock;

    public BeginLockNode(Lock lock) {
        this.lock = lock;
    }

    @Override
    public void handle(IN_PARAM inParam, Map<String, Object> map, Subscriber<? super IN_PARAM> subscriber) {
        if (MessageLog.isDebug()) {
            MessageLog.d("RippleSDK.", "["+Thread.currentThread().getName()+"]"+ "beginLockNode, inparam = "+inParam);
        }
        try {
            // The calling thread blocks here for up to three seconds, and the input is emitted
            // only after this returns.
            if (lock.tryLock(3, TimeUnit.SECONDS)) {
                if (MessageLog.isDebug()) {
                    MessageLog.d("RippleSDK.", "["+Thread.currentThread().getName()+"]"+ "BeginLock tryLock success");
                }
            } else {
                MessageLog.e("RippleSDK.", "["+Thread.currentThread().getName()+"]"+ "BeginLock tryLock error");
                if (Env.isDebug()) {
                    throw new RippleRuntimeException("lock.tryLock error");
                }
            }
        } catch (InterruptedException e) {
            MessageLog.e("RippleSDK.", "["+Thread.currentThread().getName()+"]"+ "BeginLock tryLock error");
            if (Env.isDebug()) {
                throw new RippleRuntimeException("lock error", e);
            }
        }
        subscriber.onNext(inParam);
        subscriber.onCompleted();
    }
}
