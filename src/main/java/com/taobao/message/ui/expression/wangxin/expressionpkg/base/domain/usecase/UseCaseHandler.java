/*
 * Runs a UseCase in one of several modes chosen by runIn, then routes its results back through a
 * UseCaseScheduler. execute first stores the request values on the use case and wraps the caller's
 * callback. It then posts run to an Android Handler, hands it to the scheduler, runs it at once,
 * or does nothing. With the default wrapper, every callback event goes through one of the notify
 * methods, which leave delivery to the scheduler. Mode 3 swaps in a wrapper that calls the
 * caller's callback directly.
 */
package com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.usecase;

import android.os.Handler;

public class UseCaseHandler {
    /**
     * Built lazily by getInstance with a plain null check and no locking.
     */
    private static UseCaseHandler INSTANCE;
    private final UseCaseScheduler mUseCaseScheduler;
    /**
     * new Handler() binds to the Looper of the thread that builds this object, and Android throws
     * if that thread has none. Mode 0 therefore runs use cases on whichever thread created the
     * handler instance.
     */
    private Handler handler = new Handler();

    /**
     * The constructor is public, so instances with other schedulers can exist alongside the shared
     * one.
     */
    public UseCaseHandler(UseCaseScheduler useCaseScheduler) {
        this.mUseCaseScheduler = useCaseScheduler;
    }

    public static UseCaseHandler getInstance(){
        if (INSTANCE == null){
            // The shared instance always uses a UseCaseThreadPoolScheduler, and later getInstance
            // calls return this same object.
            INSTANCE = new UseCaseHandler(new UseCaseThreadPoolScheduler());
        }
        return INSTANCE;
    }

    // runIn: 0 = post to the handler, 1 = background scheduler, 2 = nothing, 3 = run directly without UI dispatch
    public <T extends UseCase.RequestValues,R extends UseCase.ResponseValue> void execute(
            final UseCase<T,R> useCase, T values, int runIn, UseCase.UseCaseCallback<R> callback){
        // Values and callback are set before dispatch so that run, whenever it executes, sees
        // them. The callback is wrapped so that each outcome passes through this handler's notify
        // methods.
        useCase.setRequestValues(values);
        useCase.setUseCaseCallback(new UiCallbackWrapper<R>(callback,this));

        // Case 2 and any value outside 0 to 3 leave the use case configured but never call run.
        switch (runIn){
            case 0:
                // Posting defers run until the handler's thread processes the message, so execute
                // returns before the use case starts.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        useCase.run();
                    }
                });
                break;
            case 1:
                // Hands run to the scheduler; which thread runs it and when are decided by the
                // scheduler implementation.
                mUseCaseScheduler.execute(new Runnable() {
                    @Override
                    public void run() {
                        useCase.run();
                    }
                });
                break;
            case 2:
                break;
            case 3:
                // Replaces the wrapper set above, so callbacks bypass the scheduler. Any callback
                // the use case fires synchronously reaches the caller on this same thread before
                // execute returns.
                useCase.setUseCaseCallback(new NoUiCallbackWrapper<R>(callback,this));
                useCase.run();
                break;
        }
    }

    /**
     * Every notify method only forwards to the scheduler, which decides on which thread the
     * wrapped callback finally runs.
     */
    public <V extends UseCase.ResponseValue> void notifyResponse(final V response,
                                                               final UseCase.UseCaseCallback<V> useCaseCallback) {
        mUseCaseScheduler.notifyResponse(response, useCaseCallback);
    }

    public <V extends UseCase.ResponseValue> void notifyProgress(final V response,
                                                                 final UseCase.UseCaseCallback<V> useCaseCallback) {
        mUseCaseScheduler.notifyProgress(response, useCaseCallback);
    }

    public <V extends UseCase.ResponseValue> void notifyWaiting(final V response,
                                                             final UseCase.UseCaseCallback<V> useCaseCallback) {
        mUseCaseScheduler.notifyWaiting(response, useCaseCallback);
    }

    public <V extends UseCase.ResponseValue> void notifyPaused(final V response,
                                                             final UseCase.UseCaseCallback<V> useCaseCallback) {
        mUseCaseScheduler.notifyPaused(response, useCaseCallback);
    }

    public <V extends UseCase.ResponseValue> void notifyCancel(final V response,
                                                             final UseCase.UseCaseCallback<V> useCaseCallback) {
        mUseCaseScheduler.notifyCancel(response, useCaseCallback);
    }
    /**
     * Private and reached only from UiCallbackWrapper.onError; it maps to the scheduler's onError
     * rather than a notify-named method.
     */
    private <V extends UseCase.ResponseValue> void notifyError(final V response,
                                                               final UseCase.UseCaseCallback<V> useCaseCallback) {
        mUseCaseScheduler.onError(response, useCaseCallback);
    }

    /**
     * Maps each of the six callback events to the matching notify method on its handler, so
     * delivery follows that handler's scheduler.
     */
    private static final class UiCallbackWrapper<V extends UseCase.ResponseValue> implements
            UseCase.UseCaseCallback<V>{
        private final UseCase.UseCaseCallback<V> mCallback;
        private final UseCaseHandler mUseCaseHandler;

        public UiCallbackWrapper(UseCase.UseCaseCallback<V> callback, UseCaseHandler useCaseHandler) {
            this.mCallback = callback;
            this.mUseCaseHandler = useCaseHandler;
        }

        @Override
        public void onSuccess(V response) {
            mUseCaseHandler.notifyResponse(response,mCallback);
        }

        @Override
        public void onError(V response) {
            mUseCaseHandler.notifyError(response,mCallback);
        }

        @Override
        public void onWaiting(V response) {
            mUseCaseHandler.notifyWaiting(response,mCallback);
        }

        @Override
        public void onProgress(V response) {
            mUseCaseHandler.notifyProgress(response,mCallback);
        }

        @Override
        public void onCancel(V response) {
            mUseCaseHandler.notifyCancel(response,mCallback);
        }

        @Override
        public void onPaused(V response) {
            mUseCaseHandler.notifyPaused(response,mCallback);
        }
    }

    /**
     * Calls the wrapped callback directly for each event, on whatever thread the use case reports
     * from.
     */
    private static final class NoUiCallbackWrapper<V extends UseCase.ResponseValue> implements
            UseCase.UseCaseCallback<V>{
        private final UseCase.UseCaseCallback<V> mCallback;
        private final UseCaseHandler mUseCaseHandler;

        public NoUiCallbackWrapper(UseCase.UseCaseCallback<V> callback, UseCaseHandler useCaseHandler) {
            this.mCallback = callback;
            this.mUseCaseHandler = useCaseHandler;
        }

        @Override
        public void onSuccess(V response) {
            mCallback.onSuccess(response);
        }

        @Override
        public void onCancel(V response) {
            mCallback.onCancel(response);
        }

        @Override
        public void onError(V response) {
            mCallback.onError(response);
        }

        @Override
        public void onPaused(V response) {
            mCallback.onPaused(response);
        }

        @Override
        public void onWaiting(V response) {
            mCallback.onWaiting(response);
        }

        @Override
        public void onProgress(V response) {
            mCallback.onProgress(response);
        }
    }
}
