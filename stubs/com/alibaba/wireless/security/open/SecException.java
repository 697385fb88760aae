// Stand-in for the security guard SDK (open API): the error its calls raise.
package com.alibaba.wireless.security.open;

/**
 * An error of the security component, with its code.
 */
public class SecException extends Exception {
    private final int errorCode;

    public SecException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
