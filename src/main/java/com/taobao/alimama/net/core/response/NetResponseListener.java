/*
 * Callback whose only argument is the finished request's NetResponse.
 */
package com.taobao.alimama.net.core.response;

/**
 * 一次网络请求结束
 */
public interface NetResponseListener {
    void onFinished(NetResponse response);
}
