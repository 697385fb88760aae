package com.taobao.message.uikit.callback;

/**
 * 数据回调
 */
public interface DataCallback<T> {

    /**
     * 数据加载成功
     * @param t 数据
     */
    void onData(T t);

    /**
     * 发生错误
     * @param errorCode 错误码
     * @param errorMsg 错误信息
     * @param tag 业务标识
     */
    void onError(String errorCode, String errorMsg,Object tag);

    /**
     * 数据加载完成
     */
    void onComplete();

}
