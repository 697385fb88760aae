/*
 * A small cold Observable: nothing runs until subscribe, which calls the OnSubscribe directly on
 * the caller's thread. flatMap subscribes to the source, and for each item to an inner Observable.
 * It counts the open sources so that onCompleted reaches the child only after all of them finish.
 * A shared flag lets the first error or final completion through and drops later terminal signals.
 * onErrorResumeNext passes items through and, on error, switches to a fallback Observable chosen
 * from that error.
 */
package com.taobao.message.kit.chain.core;

import com.taobao.message.kit.chain.core.functions.Func1;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 节点链用的最小 Observable：create、flatMap、onErrorResumeNext、subscribe。
 * 订阅时才执行 OnSubscribe；结束信号（onCompleted/onError）只交给下游一次。
 */
public class Observable<T> {

    private final OnSubscribe<T> onSubscribe;

    protected Observable(OnSubscribe<T> onSubscribe) {
        this.onSubscribe = onSubscribe;
    }

    public static <T> Observable<T> create(OnSubscribe<T> onSubscribe) {
        return new Observable<T>(onSubscribe);
    }

    public Subscription subscribe(Subscriber<? super T> subscriber) {
        try {
            onSubscribe.call(subscriber);
        } catch (RuntimeException e) {
            // Only RuntimeException is caught; an Error propagates to whoever called subscribe.
            subscriber.onError(e);
        }
        // The subscriber itself serves as the returned Subscription.
        return subscriber;
    }

    /**
     * 每个数据映射成一个内层 Observable，内层的数据合并交给下游；外层和所有内层都结束后才 onCompleted，
     * 任何一处出错就 onError 并不再转发。
     */
    public <R> Observable<R> flatMap(final Func1<? super T, ? extends Observable<? extends R>> func) {
        final Observable<T> source = this;
        return create(new OnSubscribe<R>() {
            @Override
            public void call(final Subscriber<? super R> child) {
                // 外层本身算一个未结束的源
                final AtomicInteger active = new AtomicInteger(1);
                // Whichever of an error or the final completion flips this first reaches the
                // child; terminal signals after that are dropped.
                final AtomicBoolean terminated = new AtomicBoolean(false);
                // Serializes onNext calls to the child, since inner Observables may emit from
                // different threads.
                final Object lock = new Object();
                source.subscribe(new Subscriber<T>() {
                    @Override
                    public void onNext(T t) {
                        if (terminated.get()) {
                            return;
                        }
                        Observable<? extends R> inner;
                        try {
                            inner = func.call(t);
                        } catch (RuntimeException e) {
                            // A failing mapper ends the whole stream through this subscriber's own
                            // onError, without raising the count.
                            onError(e);
                            return;
                        }
                        // Raised before subscribing, so an inner that completes synchronously
                        // cannot bring the count to zero while the outer is still open. Example:
                        // the outer emits two items and the count goes 1, 2, 3. The two inners
                        // complete and it drops to 1. The outer completes, it reaches 0, and the
                        // child gets onCompleted.
                        active.incrementAndGet();
                        inner.subscribe(new Subscriber<R>() {
                            @Override
                            public void onNext(R r) {
                                // Items that arrive after termination are dropped.
                                if (!terminated.get()) {
                                    synchronized (lock) {
                                        child.onNext(r);
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                if (terminated.compareAndSet(false, true)) {
                                    child.onError(e);
                                }
                            }

                            @Override
                            public void onCompleted() {
                                finishOne();
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (terminated.compareAndSet(false, true)) {
                            child.onError(e);
                        }
                    }

                    @Override
                    public void onCompleted() {
                        finishOne();
                    }

                    private void finishOne() {
                        // Both checks are needed: the count reaching zero, and no earlier error.
                        // After an error the count may still reach zero, but no completion
                        // follows.
                        if (active.decrementAndGet() == 0 && terminated.compareAndSet(false, true)) {
                            child.onCompleted();
                        }
                    }
                });
            }
        });
    }

    /**
     * 出错时改为订阅 func 给出的 Observable；没出错时原样转发。
     */
    public Observable<T> onErrorResumeNext(final Func1<Throwable, ? extends Observable<? extends T>> func) {
        final Observable<T> source = this;
        return create(new OnSubscribe<T>() {
            @Override
            public void call(final Subscriber<? super T> child) {
                source.subscribe(new Subscriber<T>() {
                    @Override
                    public void onNext(T t) {
                        child.onNext(t);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Observable<? extends T> next;
                        try {
                            // If choosing the fallback throws, that exception goes to the child
                            // instead of the original error.
                            next = func.call(e);
                        } catch (RuntimeException inner) {
                            child.onError(inner);
                            return;
                        }
                        // The fallback's items and terminal signal are forwarded as they are, with
                        // no further fallback.
                        next.subscribe(new Subscriber<T>() {
                            @Override
                            public void onNext(T t) {
                                child.onNext(t);
                            }

                            @Override
                            public void onError(Throwable e) {
                                child.onError(e);
                            }

                            @Override
                            public void onCompleted() {
                                child.onCompleted();
                            }
                        });
                    }

                    @Override
                    public void onCompleted() {
                        child.onCompleted();
                    }
                });
            }
        });
    }
}
