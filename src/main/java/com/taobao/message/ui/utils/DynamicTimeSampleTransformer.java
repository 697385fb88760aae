/*
 * Throttles an Observable with a sampling window whose length is read again each time a window
 * opens. An item arriving while no window is open passes through at once and opens a window, and
 * later items overwrite a single pending slot. On each timer tick the pending item is emitted and
 * a new window opened, or the window closes if nothing is pending. The window state lives in
 * fields of the transformer and is guarded by locking the transformer, because timer ticks may run
 * on a different thread than upstream.
 */
package com.taobao.message.ui.utils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

/**
 * 动态改变采样窗口时间的采样
 *
 * @param <T>
 */
public class DynamicTimeSampleTransformer<T> implements ObservableTransformer<T, T> {

    private Function<Void, Long> mTimeFunc = null;//采样窗口时间的function
    private long mDefaultTimeSpan = 0;
    /**
     * True from the first emitted item until a tick finds nothing pending or the stream
     * terminates; while it is true, items are held rather than emitted.
     */
    private volatile boolean mWindowOpen = false;
    /**
     * Latest item seen during an open window; null means nothing is pending, and that null check
     * decides whether a tick emits.
     */
    private volatile T mNextObject;

    public DynamicTimeSampleTransformer(long defaultTimeSpan) {
        mDefaultTimeSpan = defaultTimeSpan;
    }

    public DynamicTimeSampleTransformer(Function<Void, Long> timeFunc, long defaultTimeSpan) {
        mTimeFunc = timeFunc;
        mDefaultTimeSpan = defaultTimeSpan;
    }


    /**
     * Returns the function's value, or the default when there is no function or it throws (a null
     * result failing to unbox included), raised to at least 100 ms; a function returning 40 yields
     * 100.
     */
    public long getTimeSpan() {
        long time = mDefaultTimeSpan;
        if (mTimeFunc != null) {
            try {
                time = mTimeFunc.apply(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (time < 100) {
            time = 100;
        }
        return time;
    }


    @Override
    public ObservableSource<T> apply(final Observable<T> upstream) {
        return Observable.create(new ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(final ObservableEmitter<T> emitter) throws Exception {
                upstream.subscribe(new Observer<T>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Linking the upstream disposable lets disposing the downstream cancel the
                        // upstream subscription.
                        emitter.setDisposable(d);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Flushes any pending item before the terminal event so the last sampled
                        // value is not dropped.
                        postNextData();
                        emitter.onError(e);
                    }

                    @Override
                    public void onComplete() {
                        postNextData();
                        emitter.onComplete();
                    }

                    @Override
                    public void onNext(T t) {
                        // Example with 300 ms windows: A at 0 is emitted at once, B at 100 and C
                        // at 200 overwrite each other, the tick at 300 emits C and opens a window
                        // to 600, and if nothing arrives the tick at 600 closes it.
                        synchronized (DynamicTimeSampleTransformer.this) {
                            if (mWindowOpen) {
                                mNextObject = t;
                            } else {
                                mNextObject = null;
                                mWindowOpen = true;
                                Observable.timer(getTimeSpan(), TimeUnit.MILLISECONDS)
                                        .subscribe(new Consumer<Long>() {
                                            @Override
                                            public void accept(Long aLong) throws Exception {
                                                postNextDataAndNewBuffer();
                                            }
                                        });
                                emitter.onNext(t);
                            }
                        }
                    }

                    private void postNextData() {
                        synchronized (DynamicTimeSampleTransformer.this) {
                            // Once the downstream is disposed, nothing is emitted and the state is
                            // left as it is.
                            if (!emitter.isDisposed()) {
                                if (mNextObject != null) {
                                    emitter.onNext(mNextObject);
                                }
                                mNextObject = null;
                                mWindowOpen = false;
                            }
                        }
                    }

                    // Runs on each timer tick; the next timer is scheduled before emitting so the
                    // window stays open while items keep arriving, and rescheduling stops at the
                    // first tick that finds nothing pending.
                    private void postNextDataAndNewBuffer() {
                        synchronized (DynamicTimeSampleTransformer.this) {
                            if (!emitter.isDisposed()) {
                                if (mNextObject != null) {

                                    Observable.timer(getTimeSpan(), TimeUnit.MILLISECONDS)
                                            .subscribe(new Consumer<Long>() {
                                                @Override
                                                public void accept(Long aLong) throws Exception {
                                                    postNextDataAndNewBuffer();
                                                }
                                            });

                                    System.out.println("open new Window");

                                    emitter.onNext(mNextObject);
                                    mNextObject = null;
                                    mWindowOpen = true;
                                } else {
                                    mNextObject = null;
                                    mWindowOpen = false;
                                }
                            }
                        }
                    }

                });
            }
        });


    }
}
