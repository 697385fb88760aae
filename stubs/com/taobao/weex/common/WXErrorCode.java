// Stand-in for the weex SDK's error codes: a code, its type and its group (the JS group is the page's script errors).
package com.taobao.weex.common;

public enum WXErrorCode {
    WX_ERR_JS_EXECUTE("-9400", ErrorType.JS_ERROR, ErrorGroup.JS);

    public enum ErrorType {
        JS_ERROR
    }

    public enum ErrorGroup {
        JS
    }

    private final String errorCode;
    private final ErrorType errorType;
    private final ErrorGroup errorGroup;

    WXErrorCode(String errorCode, ErrorType errorType, ErrorGroup errorGroup) {
        this.errorCode = errorCode;
        this.errorType = errorType;
        this.errorGroup = errorGroup;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public ErrorType getErrorType() {
        return errorType;
    }

    public ErrorGroup getErrorGroup() {
        return errorGroup;
    }
}
