package com.taobao.message.launcher.login;

/**
 * Why a channel login failed: its error code and message, handed to the login listeners under
 * "errorInfo".
 */
public class ErrorInfo {

    public final String errorCode;
    public final String errorMsg;

    public ErrorInfo(String errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    @Override
    public String toString() {
        return "ErrorInfo{errorCode='" + errorCode + "', errorMsg='" + errorMsg + "'}";
    }
}
