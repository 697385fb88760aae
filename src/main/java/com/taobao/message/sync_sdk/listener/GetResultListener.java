/*
 * Two-outcome callback in which both methods carry the same extra object of type E.
 */
package com.taobao.message.sync_sdk.listener;

/**
 * 异步结果回调：成功时给出结果与附加对象，失败时给出错误码、说明与附加对象
 */
public interface GetResultListener<T, E> {
    void onSuccess(T result, E extra);

    void onError(String code, String info, E extra);
}
