/*
 * Relays items from an upstream source to any number of subscribers through a PublishSubject.
 * Subscribe a Pipe as an Observer, and the items it receives are multicast to subscribers of
 * getObservable or getFlowable, who see only items that arrive after they subscribe. Errors are
 * logged, not forwarded, and completion is ignored, so the subject stays open.
 */
package com.taobao.message.container.common.custom.appfrm;

import com.taobao.message.kit.util.LocalLog;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

public class Pipe<T> implements Observer<T>, Disposable {


    private PublishSubject<T> subject;

    private CompositeDisposable mDisposables = new CompositeDisposable();

    public Pipe() {
        subject = PublishSubject.create();
    }

    @Override
    public final void onSubscribe(Disposable d) {
        mDisposables.add(d);
    }

    @Override
    public void onNext(T t) {
        try {
            subject.onNext(t);
        } catch (Exception e) {
            onError(e);
        }
    }

    @Override
    public void onError(Throwable e) {
        LocalLog.e("Pipe", e);
    }

    @Override
    public void onComplete() {
    }

    @Override
    public final boolean isDisposed() {
        return mDisposables.isDisposed();
    }

    public Flowable<T> getFlowable() {
        return subject.toFlowable(BackpressureStrategy.BUFFER);
    }

    public Observable<T> getObservable() {
        return subject;
    }

    /**
     * Disposes the upstream subscriptions gathered in onSubscribe; existing downstream subscribers
     * are not completed.
     */
    @Override
    public final void dispose() {
        mDisposables.dispose();
    }

}
