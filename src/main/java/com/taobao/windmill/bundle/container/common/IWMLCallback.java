/*
 * Callback that reports a typed success result, an error code with a message, or integer progress.
 */
package com.taobao.windmill.bundle.container.common;

public interface IWMLCallback<T> {
    void onSuccess(T result);

    void onError(String code,String msg);

    void onProgress(int progress);
}
