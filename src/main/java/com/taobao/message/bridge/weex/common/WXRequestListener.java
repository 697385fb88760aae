/*
 * Callback pair for request outcomes; both methods receive status code, result and response.
 */
package com.taobao.message.bridge.weex.common;

/**
 * 请求回调
 *
 */
public interface WXRequestListener {
  void onSuccess(int statusCode, Object result, WXResponse response);

  void onError(int statusCode, Object result, WXResponse response);
}
