package com.taobao.messagesdkwrapper.internal.tool.callback;

import android.support.annotation.Keep;

/**
 * 一般数据回调（与数据 SDK 的 DataCallback 是同一回调，故可交给接受后者的调用）
 *
 * @param <T> 回调数据类型
 */
@Keep
public interface DataCallback<T> extends com.taobao.message.service.inter.tool.callback.DataCallback<T> {
    /**
     * 数据回调，T对应于message-sdk各个接口的对应数据
     *
     * @param data 回调数据
     */
    void      onData(T data);

    /**
     * 出错回调
     *
     * @param code  错误码（ResultCode）
     * @param msg   错误描述
     * @param extra 扩展信息
     */
    void      onError(String code, String msg, Object extra);

    /**
     * 标记完成回调
     */
    void      onComplete();

}
