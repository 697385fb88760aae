/*
 * Every outcome carries a retCode; only success also carries a data object.
 */
package com.taobao.alimama.net;

/**
 * 网络请求结果回调: 成功、可重试的失败、最终失败
 */
public interface NetRequestCallback {

    void onSuccess(String retCode, Object data);

    void onTempFailed(String retCode, String retMessage);

    void onFinalFailed(String retCode, String retMessage);
}
