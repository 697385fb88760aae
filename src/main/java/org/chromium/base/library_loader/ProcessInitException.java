package org.chromium.base.library_loader;

/**
 * The engine's native side could not be loaded or started.
 */
public class ProcessInitException extends Exception {
    private final int mErrorCode;

    public ProcessInitException(int errorCode, Throwable throwable) {
        super(null, throwable);
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
