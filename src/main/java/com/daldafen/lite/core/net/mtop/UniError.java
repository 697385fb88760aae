/*
 * Holds the error code, message and optional business message of a failed request, and prints all
 * three in toString. The code and message are fixed at construction. busiErrorMsg stays an empty
 * string unless the three-argument constructor sets it.
 */
package com.daldafen.lite.core.net.mtop;

import android.support.annotation.NonNull;

/**
 * mtop网络请求返回的错误
 */

public class UniError {
    private final String errorCode;
    private final String errorMsg;
    private String busiErrorMsg = "";

    public UniError(String errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public UniError(String errorCode, String errorMsg, String busiErrorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        this.busiErrorMsg = busiErrorMsg;
    }

    public String getBusiErrorMsg() {
        return busiErrorMsg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    @NonNull
    @Override
    public String toString() {
        return "UniError{" +
                "errorCode='" + errorCode + '\'' +
                ", errorMsg='" + errorMsg + '\'' +
                ", busiErrorMsg='" + busiErrorMsg + '\'' +
                '}';
    }
}
