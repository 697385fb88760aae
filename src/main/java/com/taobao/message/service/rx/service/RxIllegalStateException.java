package com.taobao.message.service.rx.service;

/**
 * Error of an Rx data service call, carrying the data SDK's error code and message.
 */
public class RxIllegalStateException extends IllegalStateException {

    private final String errorCode;
    private final String errorMsg;

    public RxIllegalStateException(String errorCode, String errorMsg) {
        super(errorCode + ":" + errorMsg);
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
