/*
 * Wraps an Emitter and forwards each call to it. One lock is held around onError and onComplete,
 * so those two terminal signals never run at the same time; onNext passes straight through without
 * the lock.
 */
package com.taobao.message.container.common.custom.appfrm;

import android.support.annotation.NonNull;

import com.taobao.message.kit.util.MessageLog;

import io.reactivex.Emitter;
import io.reactivex.ObservableEmitter;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ThreadSafeEmitter<T> implements Emitter<T> {

    private Emitter<T> mEmitter;

    private Lock mLock = new ReentrantLock();

    public ThreadSafeEmitter(@NonNull Emitter<T> emitter) {
        this.mEmitter = emitter;
    }

    /**
     * 仅在未 dispose 时发送错误，发送时的异常只记录日志
     */
    public static void tryOnError(ObservableEmitter subscriber, Throwable t) {
        // A null emitter or null throwable is ignored as well, and the logged text is the
        // throwable's toString without a stack trace.
        if(null != subscriber && null != t && !subscriber.isDisposed()) {
            try {
                subscriber.onError(t);
            } catch (Throwable throwable) {
                MessageLog.e("ThreadSafeEmitter", throwable.toString());
            }

        }
    }

    @Override
    public void onNext(T t) {
        mEmitter.onNext(t);
    }

    @Override
    public void onError(Throwable error) {
        mLock.lock();
        mEmitter.onError(error);
        mLock.unlock();
    }

    @Override
    public void onComplete() {
        mLock.lock();
        mEmitter.onComplete();
        mLock.unlock();
    }

}
