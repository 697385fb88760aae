package com.alibaba.triver.kit.api.network;

/**
 * The answer of one request: its parsed data, or the gateway's error code and message with the
 * parsed failure body.
 */
public interface CommonListener<S, F> {

    void onSuccess(S data);

    void onFailure(String errorCode, String errorMsg, F failure);
}
