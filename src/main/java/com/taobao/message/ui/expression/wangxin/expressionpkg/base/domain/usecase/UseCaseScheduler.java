/*
 * Separates where use cases run from where their results arrive. execute takes the work, and each
 * remaining method hands a response to one method of a UseCaseCallback; UseCaseThreadPoolScheduler
 * does this by posting to the main thread.
 */
package com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.usecase;

/**
 * Runs use cases and hands their results to their callbacks.
 */
public interface UseCaseScheduler {

    /**
     * Takes any Runnable; how many run at once, and on which threads, is left to the
     * implementation.
     */
    void execute(Runnable runnable);

    <V extends UseCase.ResponseValue> void notifyResponse(final V response,
                                                       final UseCase.UseCaseCallback<V> useCaseCallback);

    <V extends UseCase.ResponseValue> void notifyProgress(final V response,
                                                       final UseCase.UseCaseCallback<V> useCaseCallback);

    <V extends UseCase.ResponseValue> void notifyWaiting(final V response,
                                                      final UseCase.UseCaseCallback<V> useCaseCallback);

    <V extends UseCase.ResponseValue> void notifyPaused(final V response,
                                                     final UseCase.UseCaseCallback<V> useCaseCallback);

    <V extends UseCase.ResponseValue> void notifyCancel(final V response,
                                                     final UseCase.UseCaseCallback<V> useCaseCallback);

    <V extends UseCase.ResponseValue> void onError(final V response,
                                                final UseCase.UseCaseCallback<V> useCaseCallback);
}
