/*
 * Passes a remote error to a callback, keeping the server message only for codes starting with
 * "DIS_" or equal to the no-network code. Any other code, including null or empty, gets a fixed
 * Chinese message.
 */
package com.taobao.message.group_adapter.group_sdk_adapter.business.errorHandler;

import android.text.TextUtils;

import com.taobao.message.service.inter.tool.callback.DataCallback;

public class GroupErrorHandler {
    /**
     * The callback must not be null, and it receives onError exactly once, always with the
     * original code and data.
     */
    public static void handleOnError(String errorCode, String errorMsg, Object data, DataCallback callback) {
        if (!TextUtils.isEmpty(errorCode) && errorCode.startsWith("DIS_")) {
            callback.onError(errorCode, errorMsg, data);
        } else if (!TextUtils.isEmpty(errorCode) && errorCode.equals("ANDROID_SYS_NO_NETWORK")) {
            callback.onError(errorCode, errorMsg, data);
        } else {
            callback.onError(errorCode, "业务服务竟然出错了", data);
        }
    }
}
