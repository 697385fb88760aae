/*
 * Callback with any number of results on success, or an int error code and text on failure.
 */
package com.taobao.message.kit.callback;

/**
 * 多结果回调：成功给出零个或多个结果，失败给出错误码与说明
 */
public interface CallBack2 {
    void onSuccess(Object... result);

    void onError(int code, String info);
}
