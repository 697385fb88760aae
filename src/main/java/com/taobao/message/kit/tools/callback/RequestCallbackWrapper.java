/*
 * Narrows RequestCallback to one typed result and ignores progress.
 */
package com.taobao.message.kit.tools.callback;

/**
 * 只关心一个结果的 RequestCallback：onSuccess 收到的第一个结果转成 T 交给 onSuccess(T)，进度不处理。
 */
public abstract class RequestCallbackWrapper<T> implements RequestCallback {

    public abstract void onSuccess(T result);

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(Object... result) {
        // A null or empty result array gives null; elements after the first are dropped.
        onSuccess(result == null || result.length == 0 ? null : (T) result[0]);
    }

    @Override
    public void onProgress(int progress) {
    }
}
