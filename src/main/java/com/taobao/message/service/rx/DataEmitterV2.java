/*
 * Adapts the message SDK's DataCallback to an RxJava ObservableEmitter: onData becomes onNext,
 * onComplete ends the stream, and onError becomes an RxJava error. The Rx*ServiceImpl wrappers
 * create one per subscription and hand it to a facade call, so facade results flow to the
 * subscriber. Each callback does nothing once the emitter is null or disposed.
 */
package com.taobao.message.service.rx;

import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.ResultCode;

import io.reactivex.ObservableEmitter;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class DataEmitterV2<T> implements DataCallback<T> {

    private ObservableEmitter<T> mEmitter;
    /**
     * Taken by onComplete and onError, so the disposed check and the terminal event run as one
     * step relative to each other.
     */
    private Lock mLock = new ReentrantLock();
    public DataEmitterV2(ObservableEmitter<T> emitter) {
        mEmitter = emitter;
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
    public void onData(T data) {
        if (mEmitter != null && !mEmitter.isDisposed()) {
            mEmitter.onNext(data);
        }
    }

    @Override
    public void onError(String code, String info, Object error) {
        mLock.lock();
        if (mEmitter != null && !mEmitter.isDisposed()) {
            // A Throwable passes through as is. A ResultCode becomes its errorCode as a string
            // (for example 404 gives "404") with passthroughError as the info. Anything else falls
            // back to the code and info arguments.
            if (error instanceof Throwable) {
                mEmitter.onError((Throwable) error);
            }
            else if(error instanceof ResultCode) {
                ResultCode resultCode = (ResultCode)error;
                mEmitter.onError(RxService.buildThrowable(resultCode.errorCode + "", resultCode.passthroughError));
            }
            else {
                mEmitter.onError(RxService.buildThrowable(code, info));
            }
        }
        mLock.unlock();
    }
}
