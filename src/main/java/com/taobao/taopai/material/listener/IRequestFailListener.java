package com.taobao.taopai.material.listener;

/**
 * Told when a material request fails, with the gateway's return code and a message.
 */
public interface IRequestFailListener {

    void onFail(String errorCode, String errorMsg);
}
