package com.daldafen.lite.module.biz.homepage.util;

import io.reactivex.rxjava3.core.ObservableTransformer;
import io.reactivex.rxjava3.subjects.PublishSubject;

/**
 * Ties streams to an owner's lifetime: streams passed through createTransformer() end when the
 * owner calls terminate(). Streams made later are not affected by an earlier terminate().
 */
public class RxSimpleLifecycle {
    private final PublishSubject<Object> terminateSignal = PublishSubject.create();

    public <T> ObservableTransformer<T, T> createTransformer() {
        return upstream -> upstream.takeUntil(terminateSignal);
    }

    public void terminate() {
        terminateSignal.onNext(Boolean.TRUE);
    }
}
