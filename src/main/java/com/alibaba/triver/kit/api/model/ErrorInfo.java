package com.alibaba.triver.kit.api.model;

/**
 * An error of a mini-app load or render: its code and message.
 */
public class ErrorInfo {
    public String errorCode;
    public String errorMsg;

    public ErrorInfo() {
    }

    public ErrorInfo(String errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }
}
