package com.taobao.message.init;

/**
 * Outcome of an operation (such as the DingTalk logon).
 */
public interface OperationResultListener<T, E> {

    void onOperationSuccess(OperationResultModel<T, E> result);

    void onOperationFailed(int errorCode, String errorMsg, OperationResultModel<T, E> result);
}
