/*
 * Releases the Lock that a matching BeginLockNode acquired and passes its input through unchanged,
 * closing the locked section of the chain on the success path.
 */
package com.taobao.message.datasdk.ripple.datasource.node.transaction;

import com.taobao.message.datasdk.kit.chain.INode;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.datasdk.ripple.datasource.exception.RippleRuntimeException;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;

import java.util.Map;
import java.util.concurrent.locks.Lock;

/**
 * Description:对应BeginLockNode
 */
public class EndLockNode<IN_PARAM> implements INode<IN_PARAM, IN_PARAM> {
    /**
     * This must be the same Lock instance given to the BeginLockNode earlier in the chain.
     */
    private Lock lock;

    public EndLockNode(Lock lock) {
        this.lock = lock;
    }

    @Override
    public void handle(IN_PARAM in_param, Map<String, Object> map, Subscriber<? super IN_PARAM> subscriber) {
        if (MessageLog.isDebug()) {
            MessageLog.d("RippleSDK.", "["+Thread.currentThread().getName()+"]"+ "endLockNode: inParam = "+in_param);
        }
        // A failing unlock throws RippleRuntimeException, wrapping the cause, only in debug
        // builds. Elsewhere the failure is logged, and the input is still emitted so the chain
        // keeps going.
        try {
            lock.unlock();
            if (MessageLog.isDebug()) {
                MessageLog.d("RippleSDK.", "["+Thread.currentThread().getName()+"unlock success");
            }
        } catch (Throwable throwable) {
            MessageLog.e("RippleSDK.", "["+Thread.currentThread().getName()+"]"+ "unlock error");
            if (Env.isDebug()) {
                throw new RippleRuntimeException("unlock error", throwable);
            }
        }
        subscriber.onNext(in_param);
        subscriber.onCompleted();
    }
}
