/*
 * Works like Pipe but is backed by a ReplaySubject, so each new subscriber to getObservable or
 * getFlowable first receives the items already passed through, then live ones. The no-argument
 * form replays everything. Errors are only logged, completion is ignored, and dispose cancels only
 * the upstream subscriptions collected in onSubscribe.
 */
package com.taobao.message.container.common.custom.appfrm;

import com.taobao.message.kit.util.LocalLog;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.ReplaySubject;

public class StickyPipe<T> implements Observer<T>, Disposable {


    private ReplaySubject<T> subject;

    private CompositeDisposable mDisposables = new CompositeDisposable();

    public StickyPipe() {
        subject = ReplaySubject.create();
    }

    /**
     * size caps the replay buffer: with size 2 and items a, b, c already received, a new
     * subscriber gets b and c, then live items.
     */
    public StickyPipe(int size) {
        subject = ReplaySubject.createWithSize(size);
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

    @Override
    public final void dispose() {
        mDisposables.dispose();
    }

}
