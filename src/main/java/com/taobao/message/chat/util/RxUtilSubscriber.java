package com.taobao.message.chat.util;

import com.taobao.message.service.rx.rx.PureLambdaObserver;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Emits upstream items unchanged; if upstream completes without any item, it emits defaultValue
 * once before completing.
 */
final class RxUtilSubscriber implements ObservableOnSubscribe {

    final Observable observable;
    final Object defaultValue;
    /**
     * Per-instance flag, so a single instance reused across subscriptions keeps it set to true
     * after the first item.
     */
    boolean hasNext;

    RxUtilSubscriber(Observable observable, Object defaultValue) {
        this.observable = observable;
        this.defaultValue = defaultValue;
        hasNext = false;
    }

    @Override
    public void subscribe(final ObservableEmitter emitter) throws Exception {
        observable.subscribe(new PureLambdaObserver<Object>((listener) ->{
            hasNext = true;
            emitter.onNext(listener);},emitter::onError, () -> {
            if (hasNext != true) {
                emitter.onNext(defaultValue);
            }
            emitter.onComplete();
        },
                disposable -> {}));
    }
}
