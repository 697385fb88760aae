package com.taobao.message.kit.network;

import java.util.Map;

/**
 * Implementations issue requests by operation name with a params map; async results come back
 * through onResponse to the listener.
 */
public interface IBaseConnectionAdapter {
    /**
     * 同步请求
     * @param operation
     * @param params
     */
    Map<String, Object> syncRequest(String operation, Map<String, Object> params);

    /**
     * 异步请求
     * @param operation
     * @param params
     * @param resultListener
     */
    void asyncRequest(String operation, Map<String, Object> params, IResultListener resultListener);

    /**
     * 同步请求（不带operation，请求参数自带api信息）
     */
    default Map<String, Object> syncRequest(Map<String, Object> params) {
        return syncRequest(null, params);
    }

    /**
     * 异步请求（不带operation，请求参数自带api信息）
     */
    default void asyncRequest(Map<String, Object> params, IResultListener resultListener) {
        asyncRequest(null, params, resultListener);
    }

    /**
     * 请求的状态回调，供实现方回调到 resultListener
     * @param statusCode
     * @param result
     */
    void onResponse(int statusCode, Map<String, Object> result);

    /**
     * 接收数据
     * @param operation
     * @param data
     */
    void onReceive(String operation, Map<String, Object> data);
}
