package com.taobao.message.bridge.weex.adapter;

import com.taobao.message.bridge.weex.common.WXRequest;
import com.taobao.message.bridge.weex.common.WXResponse;

import java.util.List;
import java.util.Map;

/**
 * Define an adapter for weex sdk traffic monitoring<br/>
 * 定义一个用于客户端监控weex sdk流量的接口
 *
 */
public interface IWXHttpAdapter {
    /**
     * Invoked before request. <br/>
     * 请求前调用
     *
     * @param request the weex request
     * @param listener the response listener
     */
    void sendRequest(WXRequest request, OnHttpListener listener);

    /**
     * Response listener<br/>
     * 请求响应监听器
     */
    interface OnHttpListener {
        /**
         * Request started. <br/>
         * 开始请求
         */
        void onHttpStart();

        /**
         * Upload progress. <br/>
         * 请求上传进度
         *
         * @param uploadProgress the percent of current progress in total
         */
        void onHttpUploadProgress(int uploadProgress);

        /**
         * Request received headers. <br/>
         * 收到响应报头
         *
         * @param statusCode the status code
         * @param headers the response headers
         */
        void onHeadersReceived(int statusCode, Map<String, List<String>> headers);

        /**
         * Response progress. <br/>
         * 请求响应进度
         *
         * @param responseProgress the percent of current progress in total
         */
        void onHttpResponseProgress(int responseProgress);

        /**
         * Response finished. <br/>
         * 请求完成
         *
         * @param response the weex response
         */
        void onHttpFinish(WXResponse response);
    }
}
