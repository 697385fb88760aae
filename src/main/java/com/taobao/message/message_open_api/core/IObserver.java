package com.taobao.message.message_open_api.core;

/**
 * The receiver of one open API call's results: any number of onNext, then onComplete or onError.
 */
public interface IObserver<T> {

    void onNext(T data);

    void onError(CallException e);

    void onComplete();
}
