package com.taobao.android.librace.exception;

/**
 * The race engine could not start (its libraries did not load or its init failed).
 */
public class InitializationException extends Exception {
    public InitializationException(String message) {
        super(message);
    }

    public InitializationException(Throwable cause) {
        super(cause);
    }
}
