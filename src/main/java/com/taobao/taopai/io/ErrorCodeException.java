package com.taobao.taopai.io;

import java.io.IOException;

/**
 * An I/O failure with the error code its source reported.
 */
public class ErrorCodeException extends IOException {

    private final int errorCode;

    public ErrorCodeException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
