package com.taobao.message.service.rx.rx;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

/**
 * Builds the observables of the Rx data services straight from their source, with no scheduler:
 * the work runs where it is subscribed.
 */
public class PureObservable {

    public static <T> Observable<T> create(ObservableOnSubscribe<T> source) {
        return Observable.create(source);
    }
}
