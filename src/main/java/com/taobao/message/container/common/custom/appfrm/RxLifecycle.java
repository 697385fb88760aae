/*
 * Builds transformers that end a stream when a page lifecycle event arrives. The lifecycle
 * observable is filtered down to the chosen event, and LifecycleTransformer applies takeUntil with
 * it, so the composed stream completes on the first match and its upstream is disposed.
 */
package com.taobao.message.container.common.custom.appfrm;

import android.support.annotation.NonNull;

import com.taobao.message.container.common.custom.lifecycle.PageLifecycle;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

public class RxLifecycle {


    /**
     * lifecycle 生命周期管理
     * @param lifecycleObservable 将绑定的生命周期观察者
     * @param event 绑定的声明周期事件
     * @return lifecycle 管理器
     */
    public static <T> LifecycleTransformer<T> bindUntilEvent(
            @NonNull Observable<PageLifecycle> lifecycleObservable, @NonNull PageLifecycle event) {
        return new LifecycleTransformer<>(
                lifecycleObservable
                        .filter(lifecycleEvent -> matchesLifecycle(event, lifecycleEvent)));
    }


    /**
     * 绑定生命周期直到销毁时
     */
    public static <T> LifecycleTransformer<T> bindUntilDestroy(
            @NonNull Observable<PageLifecycle> lifecycleObservable) {
        return bindUntilEvent(lifecycleObservable, PageLifecycle.PAGE_DESTORY);
    }


    /**
     * lifecycleEvent is the receiver and comes from the Rx stream, which never carries null items,
     * so the equals call has a non-null receiver.
     */
    static boolean matchesLifecycle(PageLifecycle event, PageLifecycle lifecycleEvent) {
        return lifecycleEvent.equals(event);
    }

    public static final class LifecycleTransformer<T>
            implements ObservableTransformer<T, T> {

        final Observable<?> observable;

        LifecycleTransformer(Observable<?> observable) {
            this.observable = observable;
        }

        @Override
        public ObservableSource<T> apply(Observable<T> upstream) {
            // If the lifecycle source never emits the event, the upstream runs until it ends by
            // itself; a source that replays an already-passed event ends the stream at once.
            return upstream.takeUntil(observable);
        }

    }

}
