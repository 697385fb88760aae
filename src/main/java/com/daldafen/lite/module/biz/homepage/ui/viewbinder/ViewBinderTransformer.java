package com.daldafen.lite.module.biz.homepage.ui.viewbinder;

import android.util.Log;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableTransformer;

/**
 * What every binder stream goes through before it touches views: a failure inside the stream is
 * logged and ends it, instead of reaching the subscriber, which has no error callback.
 */
public final class ViewBinderTransformer {
    private static final String TAG = "ViewBinderTransformer";

    private ViewBinderTransformer() {
    }

    public static <T> ObservableTransformer<T, T> create() {
        return upstream -> upstream
            .doOnError(e -> Log.e(TAG, "view binder stream failed", e))
            .onErrorResumeNext(e -> Observable.empty());
    }
}
