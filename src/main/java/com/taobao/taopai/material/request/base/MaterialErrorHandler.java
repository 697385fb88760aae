package com.taobao.taopai.material.request.base;

import com.taobao.taopai.material.listener.IRequestFailListener;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * Hands a failed material request to its listener: the gateway's code and message, or the
 * caller's code when there is no response at all.
 */
public class MaterialErrorHandler {

    public static void handleError(IRequestFailListener listener, MtopResponse response, String noResponseCode) {
        if (listener == null) {
            return;
        }
        if (response == null) {
            listener.onFail(noResponseCode, "");
        } else {
            listener.onFail(response.getRetCode(), response.getRetMsg());
        }
    }
}
