package com.taobao.tixel.api.exception;

import java.io.IOException;

/**
 * An I/O failure reported by the platform or native media code, with its status code.
 */
public class PlatformIOException extends IOException {

    public final int code;

    public PlatformIOException(String message, int code) {
        super(message);
        this.code = code;
    }
}
