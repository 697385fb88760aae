package com.taobao.message.service.rx;

import com.taobao.message.service.inter.tool.callback.DataCallback;

import io.reactivex.ObservableEmitter;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Hands the results of a data SDK call (service.inter callbacks) to an Rx emitter, as
 * DataEmitterV2 does for the facade's callbacks. Nothing is emitted once the emitter is disposed.
 */
public class DataEmitter<T> implements DataCallback<T> {

    private ObservableEmitter<T> mEmitter;
    private Lock mLock = new ReentrantLock();

    public DataEmitter(ObservableEmitter<T> emitter) {
        mEmitter = emitter;
    }

    @Override
    public void onData(T data) {
        if (mEmitter != null && !mEmitter.isDisposed()) {
            mEmitter.onNext(data);
        }
    }

    @Override
    public void onComplete() {
        mLock.lock();
        if (mEmitter != null && !mEmitter.isDisposed()) {
            mEmitter.onComplete();
        }
        mLock.unlock();
    }

    @Override
    public void onError(String code, String info, Object error) {
        mLock.lock();
        if (mEmitter != null && !mEmitter.isDisposed()) {
            if (error instanceof Throwable) {
                mEmitter.onError((Throwable) error);
            } else {
                mEmitter.onError(RxService.buildThrowable(code, info));
            }
        }
        mLock.unlock();
    }
}
