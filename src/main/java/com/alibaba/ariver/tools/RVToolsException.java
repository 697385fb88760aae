/*
 * Unchecked error that install throws when connecting or handshaking fails.
 */
package com.alibaba.ariver.tools;

public class RVToolsException extends RuntimeException {

    public RVToolsException(String message) {
        super(message);
    }

    public RVToolsException(String message, Throwable cause) {
        super(message, cause);
    }
}
