package com.taobao.taopai.exception;

/**
 * Thrown when a method that belongs to one thread is called from another.
 */
public class CalledFromWrongThreadException extends RuntimeException {

    public CalledFromWrongThreadException() {
        super("called from wrong thread: " + Thread.currentThread().getName());
    }

    public CalledFromWrongThreadException(Thread expected) {
        super("called from " + Thread.currentThread().getName() + ", expected "
            + (null == expected ? "none" : expected.getName()));
    }
}
