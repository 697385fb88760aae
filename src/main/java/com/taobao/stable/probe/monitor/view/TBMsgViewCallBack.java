/*
 * A generic result callback: onData with a value of type T, or onError with a Throwable.
 */
package com.taobao.stable.probe.monitor.view;

/**
 * View分析的结果回调
 */
public interface TBMsgViewCallBack<T> {
    void onData(T data);

    void onError(Throwable error);
}
