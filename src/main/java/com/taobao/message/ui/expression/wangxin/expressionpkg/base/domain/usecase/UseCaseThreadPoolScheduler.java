/*
 * Implements UseCaseScheduler with a ThreadPoolExecutor for the work and a Handler on the main
 * looper for the results. execute hands a use case's runnable to the pool, and each notify method
 * posts one call of the matching UseCaseCallback method to the main thread. A callback therefore
 * never runs on the pool thread that produced its response. It also runs only after the main
 * thread's current message, even when it is notified from the main thread.
 */
package com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.usecase;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs use cases on a small thread pool and delivers their callbacks on the main thread.
 */
public class UseCaseThreadPoolScheduler implements UseCaseScheduler {

    public static final int POOL_SIZE = 2;

    public static final int MAX_POOL_SIZE = 4;

    public static final int TIMEOUT = 30;

    /**
     * Bound to the main looper, so every posted callback runs on the UI thread in the order it was
     * posted.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final ThreadPoolExecutor mThreadPoolExecutor;

    public UseCaseThreadPoolScheduler() {
        // Core threads stay alive while idle; the 30-second TIMEOUT applies only to threads beyond
        // POOL_SIZE. Queued tasks wait in the LinkedBlockingQueue and start in submission order as
        // threads free up.
        mThreadPoolExecutor = new ThreadPoolExecutor(POOL_SIZE, MAX_POOL_SIZE, TIMEOUT,
                TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    }

    @Override
    public void execute(Runnable runnable) {
        mThreadPoolExecutor.execute(runnable);
    }

    /**
     * notifyResponse maps to onSuccess. The callback is dereferenced only when the posted runnable
     * runs, so a null callback fails later on the main thread rather than here.
     */
    @Override
    public <V extends UseCase.ResponseValue> void notifyResponse(final V response,
                                                              final UseCase.UseCaseCallback<V> useCaseCallback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                useCaseCallback.onSuccess(response);
            }
        });
    }

    @Override
    public <V extends UseCase.ResponseValue> void notifyProgress(final V response,
                                                              final UseCase.UseCaseCallback<V> useCaseCallback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                useCaseCallback.onProgress(response);
            }
        });
    }

    @Override
    public <V extends UseCase.ResponseValue> void notifyWaiting(final V response,
                                                             final UseCase.UseCaseCallback<V> useCaseCallback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                useCaseCallback.onWaiting(response);
            }
        });
    }

    @Override
    public <V extends UseCase.ResponseValue> void notifyPaused(final V response,
                                                            final UseCase.UseCaseCallback<V> useCaseCallback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                useCaseCallback.onPaused(response);
            }
        });
    }

    @Override
    public <V extends UseCase.ResponseValue> void notifyCancel(final V response,
                                                            final UseCase.UseCaseCallback<V> useCaseCallback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                useCaseCallback.onCancel(response);
            }
        });
    }

    /**
     * Named onError, unlike the notify methods, but it posts to UseCaseCallback.onError in the
     * same way.
     */
    @Override
    public <V extends UseCase.ResponseValue> void onError(final V response,
                                                       final UseCase.UseCaseCallback<V> useCaseCallback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                useCaseCallback.onError(response);
            }
        });
    }
}
