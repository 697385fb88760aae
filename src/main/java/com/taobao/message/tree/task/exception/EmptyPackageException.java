/*
 * Unchecked exception for an empty data package. Its constructors only pass message, cause and the
 * suppression and stack-trace flags on to RuntimeException, adding no state of their own.
 */
package com.taobao.message.tree.task.exception;

/**
 * EmptyPackageException
 *
 */
public class EmptyPackageException extends RuntimeException {
    public EmptyPackageException() {
        super();
    }

    public EmptyPackageException(String message) {
        super(message);
    }

    public EmptyPackageException(String message, Throwable cause) {
        super(message, cause);
    }

    public EmptyPackageException(Throwable cause) {
        super(cause);
    }

    public EmptyPackageException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
