package com.taobao.message.uikit.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Inflates layouts off the main thread and hands each view to its listener on the main thread.
 * A layout that cannot be inflated off the main thread (it needs a Looper) is inflated on the
 * main thread instead.
 */
public class MsgAsyncLayoutInflater {

    public interface OnInflateFinishedListener {
        void onInflateFinished(@NonNull View view, @LayoutRes int resid, @Nullable ViewGroup parent);
    }

    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "MsgAsyncLayoutInflater");
        thread.setDaemon(true);
        return thread;
    });

    private final LayoutInflater mInflater;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public MsgAsyncLayoutInflater(@NonNull Context context) {
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Inflates the layout count times; the listener gets each view.
     */
    public void inflate(@LayoutRes int resid, @Nullable ViewGroup parent, int count, @NonNull OnInflateFinishedListener callback) {
        for (int i = 0; i < count; i++) {
            inflate(resid, parent, callback);
        }
    }

    public void inflate(@LayoutRes final int resid, @Nullable final ViewGroup parent, @NonNull final OnInflateFinishedListener callback) {
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                View view = null;
                try {
                    view = mInflater.inflate(resid, parent, false);
                } catch (RuntimeException e) {
                    // inflated again on the main thread below
                }
                final View inflated = view;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        View result = inflated != null ? inflated : mInflater.inflate(resid, parent, false);
                        callback.onInflateFinished(result, resid, parent);
                    }
                });
            }
        });
    }
}
