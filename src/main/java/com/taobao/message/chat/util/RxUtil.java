package com.taobao.message.chat.util;

import com.taobao.message.service.rx.rx.PureLambdaObserver;
import com.taobao.message.service.rx.rx.PureObservable;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class RxUtil {


    /**
     * Emits defaultVal before completing if the source completed without emitting anything.
     */
    public static <T>Observable<T> notDirectCompleteWrapper(final Observable<T> observable, final T defaultVal){
        // hasNext lives in each subscribe call, so every subscription to the returned
        // observable tracks its own items.
        return PureObservable.create(new ObservableOnSubscribe<T>() {

            @Override
            public void subscribe(ObservableEmitter<T> emitter) throws Exception {
                final boolean[] hasNext = {false};
                observable.subscribe(new PureLambdaObserver<T>(t -> {
                    hasNext[0] = true;
                    emitter.onNext(t);
                }, emitter::onError, () -> {
                    // Only a source that completes without any item gets defaultVal; errors pass
                    // through without it.
                    if (!hasNext[0]) {
                        // For example, an empty source with defaultVal 0 emits 0 and then
                        // completes.
                        emitter.onNext(defaultVal);
                    }
                    emitter.onComplete();
                }, disposable -> {
                }));
            }
        });
    }
}
