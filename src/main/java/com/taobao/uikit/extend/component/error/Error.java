package com.taobao.uikit.extend.component.error;

/**
 * An error a page shows: the response code, the mapping code, the error code and its message.
 */
public class Error {
    public int responseCode;
    public String mappingCode;
    public String errorCode;
    public String errorMsg;

    public static class Factory {
        public static Error newError(int responseCode, String mappingCode, String errorCode, String errorMsg) {
            Error error = new Error();
            error.responseCode = responseCode;
            error.mappingCode = mappingCode;
            error.errorCode = errorCode;
            error.errorMsg = errorMsg;
            return error;
        }

        public static Error newError(String errorCode, String errorMsg) {
            Error error = new Error();
            error.errorCode = errorCode;
            error.errorMsg = errorMsg;
            return error;
        }
    }
}
