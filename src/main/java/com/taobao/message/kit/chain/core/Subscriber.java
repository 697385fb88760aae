/*
 * Base receiver for Observable signals that is also its own Subscription. unsubscribe only sets a
 * volatile flag, which emitters can read through isUnsubscribed.
 */
package com.taobao.message.kit.chain.core;

/**
 * 接收 Observable 的数据：若干 onNext，之后 onCompleted 或 onError 之一。
 */
public abstract class Subscriber<T> implements Subscription {

    private volatile boolean unsubscribed;

    public abstract void onNext(T t);

    public abstract void onError(Throwable e);

    public abstract void onCompleted();

    @Override
    public void unsubscribe() {
        unsubscribed = true;
    }

    @Override
    public boolean isUnsubscribed() {
        return unsubscribed;
    }
}
