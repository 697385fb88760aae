/*
 * Re-emits every item and error of a wrapped Observable. When the source completes without
 * emitting anything, it emits the stored default value just before completing.
 */
package com.taobao.message.chat.util;

import com.taobao.message.service.rx.rx.PureLambdaObserver;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

final class RxUtilSubscriber implements ObservableOnSubscribe {

    final Observable observable;
    final Object defaultValue;

    RxUtilSubscriber(Observable observable, Object defaultValue) {
        this.observable = observable;
        this.defaultValue = defaultValue;
    }

    @Override
    public void subscribe(final ObservableEmitter emitter) throws Exception {
        // Per subscription, so a single instance reused across subscriptions tracks each one's items.
        final boolean[] hasNext = {false};
        observable.subscribe(new PureLambdaObserver<Object>((listener) ->{
            hasNext[0] = true;
            emitter.onNext(listener);},emitter::onError, () -> {
            // Example: an empty source yields defaultValue, then completion; a source of a and b
            // yields a, b, then completion, with no default.
            if (hasNext[0] != true) {
                emitter.onNext(defaultValue);
            }
            emitter.onComplete();
        },
                disposable -> {}));
    }
}
