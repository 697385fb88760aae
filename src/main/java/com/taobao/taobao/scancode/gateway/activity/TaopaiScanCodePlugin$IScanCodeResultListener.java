/*
 * Callback that receives the scanned URL on success, or a bare failure signal.
 */
package com.taobao.taobao.scancode.gateway.activity;

/**
 * 扫码结果回调
 *
 */
public interface TaopaiScanCodePlugin$IScanCodeResultListener {
    void onSuccess(String scanUrl);

    void onFailed();
}
