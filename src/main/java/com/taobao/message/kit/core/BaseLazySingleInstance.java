/*
 * Double-checked lazy init: the volatile flag lets later calls skip the lock, and getLazy returns
 * the subclass instance itself rather than the operation's result.
 */
package com.taobao.message.kit.core;

/**
 * 单例的懒初始化：第一次 getLazy 时执行一次 costlyIdempotentOperation。
 */
public abstract class BaseLazySingleInstance<T> {

    private volatile boolean mInitialized;

    protected abstract T costlyIdempotentOperation();

    @SuppressWarnings("unchecked")
    public T getLazy() {
        if (!mInitialized) {
            synchronized (this) {
                if (!mInitialized) {
                    // The return value is ignored; if this throws, the flag stays false and the
                    // next call tries again.
                    costlyIdempotentOperation();
                    mInitialized = true;
                }
            }
        }
        return (T) this;
    }
}
