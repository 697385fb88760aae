/*
 * Generic callback for a data stream; an error reports a string code and message plus an untyped
 * error object.
 */
package com.taobao.message.service.inter.tool.callback;

/**
 * 数据回调：onData 可多次，最后 onComplete；出错时 onError。
 */
public interface DataCallback<T> {

    void onData(T data);

    void onComplete();

    void onError(String errorCode, String errorMsg, Object errorObj);
}
