/*
 * Generic single-method callback that delivers one value of type T.
 */
package com.taobao.message.datasdk.facade.openpoint;

/**
 * 描点回调
 */
public interface OpenPointCallBack<T> {
    void onCallBackData(T data);
}
