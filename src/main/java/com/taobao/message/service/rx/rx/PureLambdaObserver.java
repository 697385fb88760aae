/*
 * Observer that is its own Disposable. The inherited AtomicReference holds the upstream Disposable
 * until a terminal event or dispose swaps in the DISPOSED marker; from then on isDisposed is true
 * and onNext and onComplete do nothing. Every failure is passed through throwIfFatal first, so
 * fatal errors propagate.
 */
package com.taobao.message.service.rx.rx;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.concurrent.atomic.AtomicReference;

/**
 * An observer made of its four callbacks, for the observables of PureObservable. A callback that
 * throws ends the stream: onNext's error goes to onError, the others to the Rx error handler.
 */
public class PureLambdaObserver<T> extends AtomicReference<Disposable> implements Observer<T>, Disposable {

    private final Consumer<? super T> onNext;
    private final Consumer<? super Throwable> onError;
    private final Action onComplete;
    private final Consumer<? super Disposable> onSubscribe;

    public PureLambdaObserver(Consumer<? super T> onNext, Consumer<? super Throwable> onError,
                              Action onComplete, Consumer<? super Disposable> onSubscribe) {
        this.onNext = onNext;
        this.onError = onError;
        this.onComplete = onComplete;
        this.onSubscribe = onSubscribe;
    }

    @Override
    public void onSubscribe(Disposable d) {
        // setOnce stores the upstream only when the reference is empty. On a repeat call the new
        // Disposable is disposed and the user callback is skipped.
        if (DisposableHelper.setOnce(this, d)) {
            try {
                onSubscribe.accept(this);
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                // Upstream is cancelled before the error callback, so it stops emitting while the
                // failure is handled.
                d.dispose();
                onError(e);
            }
        }
    }

    @Override
    public void onNext(T t) {
        if (!isDisposed()) {
            try {
                onNext.accept(t);
            } catch (Throwable e) {
                // Here get() is still the upstream, since isDisposed was false; it is disposed
                // before onError to stop further items.
                Exceptions.throwIfFatal(e);
                get().dispose();
                onError(e);
            }
        }
    }

    @Override
    public void onError(Throwable t) {
        if (!isDisposed()) {
            // lazySet marks the observer terminated before the callback runs, so anything
            // re-entering from the callback sees isDisposed. The upstream itself is not disposed
            // here.
            lazySet(DisposableHelper.DISPOSED);
            try {
                onError.accept(t);
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                RxJavaPlugins.onError(e);
            }
        } else {
            // An error that arrives after termination or dispose has no consumer left, so it goes
            // to RxJavaPlugins.
            RxJavaPlugins.onError(t);
        }
    }

    @Override
    public void onComplete() {
        if (!isDisposed()) {
            lazySet(DisposableHelper.DISPOSED);
            try {
                onComplete.run();
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                RxJavaPlugins.onError(e);
            }
        }
    }

    @Override
    public void dispose() {
        DisposableHelper.dispose(this);
    }

    @Override
    public boolean isDisposed() {
        return get() == DisposableHelper.DISPOSED;
    }
}
