/*
 * A request callback: varargs results on success, a code and text on error, and progress.
 */
package com.taobao.message.kit.tools.callback;

/**
 * 请求回调：成功、失败和进度。
 */
public interface RequestCallback {

    void onSuccess(Object... result);

    void onError(int code, String info);

    void onProgress(int progress);
}
