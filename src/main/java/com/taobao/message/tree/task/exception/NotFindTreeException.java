/*
 * Checked exception raised when no tree matches a given id. Because RxJava Function.apply declares
 * Exception, transformers can throw it inside map steps, turning the stream into an error.
 */
package com.taobao.message.tree.task.exception;

/**
 * NotFindTreeExcception
 * task利用tree的command时，根据id未找到tree
 */
public class NotFindTreeException extends Exception {

    public NotFindTreeException() {
        super();
    }

    public NotFindTreeException(String message) {
        super(message);
    }

    public NotFindTreeException(String message, Throwable cause) {
        super(message, cause);
    }

    public NotFindTreeException(Throwable cause) {
        super(cause);
    }
}
