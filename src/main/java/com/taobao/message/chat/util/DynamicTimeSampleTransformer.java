/*
 * Throttles a stream: an item arriving while no window is open passes at once and opens a window
 * of getTimeSpan milliseconds, and items inside the window only replace one pending slot. When the
 * window's timer fires, the pending item is emitted and a new window starts; with nothing pending
 * the window closes. The pending item and the window flag are fields of the transformer, and every
 * read or write of them is guarded by the transformer's monitor, because timer callbacks run on
 * RxJava's computation scheduler while upstream items arrive on their own thread.
 */
package com.taobao.message.chat.util;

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

//    -------------------------------规则--------------------------------
//           |----------timeSpan，重置NextObject------------------------|                   |----------------------|
//      xxxxxx|x1x2x3|---------xxxxxx|--------xxxxxx|-------xxxxxx|------|-----------xxxxxx|-----------------------|xxxxxxxxx
//
//
// 获取数据，并再过timeSpan后发出。
public class DynamicTimeSampleTransformer<T> implements ObservableTransformer<T, T> {

    /**
     * Optional source of the window length; when it is null or throws, mDefaultTimeSpan is used.
     */
    private Function<Void, Long> mTimeFunc = null;
    private long mDefaultTimeSpan = 100;
    /**
     * Latest item received inside the open window; earlier ones in the same window are overwritten
     * and not emitted.
     */
    private volatile T mNextObject;
    private volatile boolean mWindowOpen = false;

    public DynamicTimeSampleTransformer(long defaultTimeSpan) {
        mDefaultTimeSpan = defaultTimeSpan;
    }

    public DynamicTimeSampleTransformer(Function<Void, Long> func, long defaultTimeSpan) {
        mTimeFunc = func;
        mDefaultTimeSpan = defaultTimeSpan;
    }

    @Override
    public ObservableSource<T> apply(final Observable<T> upstream) {
        return Observable.create(new ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(final ObservableEmitter<T> emitter) throws Exception {
                upstream.subscribe(new Observer<T>() {
                    // Called only on termination: emits the pending item, if any, and closes the
                    // window without arming another timer.
                    private void postNextData() {
                        synchronized (DynamicTimeSampleTransformer.this) {
                            if (!emitter.isDisposed()) {
                                if (mNextObject != null) {
                                    emitter.onNext(mNextObject);
                                }
                                mNextObject = null;
                                mWindowOpen = false;
                            }
                        }
                    }

                    private void postNextDataAndNewBuffer() {
                        synchronized (DynamicTimeSampleTransformer.this) {
                            if (!emitter.isDisposed()) {
                                // Example with a 100 ms span: items at 0, 30 and 60 ms give an
                                // immediate emit at 0. At 100 the 60 ms item is emitted and a
                                // window until 200 opens, and the 30 ms item is dropped. If
                                // nothing arrives by 200, the else branch closes the window.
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


                    @Override
                    public void onSubscribe(Disposable d) {
                        emitter.setDisposable(d);

                    }

                    @Override
                    public void onNext(T t) {
                        synchronized (DynamicTimeSampleTransformer.this) {
                            // Inside a window the item is only stored, so just the last one
                            // reaches the downstream when the timer fires.
                            if (mWindowOpen) {
                                mNextObject = t;
                            } else {
                                mNextObject = null;
                                // The flag is set and the timer armed before the item is emitted,
                                // so a reentrant onNext from the downstream is stored rather than
                                // opening a second window.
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

                    @Override
                    public void onError(Throwable e) {
                        // Without this flush the pending item would be lost: after the terminal
                        // call the emitter reports disposed, so a later timer callback emits
                        // nothing.
                        postNextData();
                        emitter.onError(e);
                    }

                    @Override
                    public void onComplete() {
                        postNextData();
                        emitter.onComplete();
                    }
                });
            }
        });
    }

    public long getTimeSpan() {
        long result = mDefaultTimeSpan;
        if (mTimeFunc != null) {
            try {
                result = mTimeFunc.apply(null);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        // The span is clamped to at least 100 ms: a function returning 40 yields 100, and a
        // default of 50 also yields 100.
        return result >= 100 ? result : 100;
    }
}
