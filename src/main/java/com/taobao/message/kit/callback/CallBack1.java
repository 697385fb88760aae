/*
 * Callback with one result on success, or a string error code and message on failure.
 */
package com.taobao.message.kit.callback;

/**
 * 单结果回调：成功给出结果，失败给出错误码与说明
 */
public interface CallBack1<T> {
    void onSucess(T result);

    void onFail(String code, String msg);
}
