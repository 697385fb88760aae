/*
 * Unchecked exception for a node that already exists. Its four constructors pass message and cause
 * straight to RuntimeException.
 */
package com.taobao.message.tree.task.exception;

/**
 * 节点已存在异常
 *
 */
public class NodeExistException extends RuntimeException {

    public NodeExistException() {
        super();
    }

    public NodeExistException(String message) {
        super(message);
    }

    public NodeExistException(String message, Throwable cause) {
        super(message, cause);
    }

    public NodeExistException(Throwable cause) {
        super(cause);
    }
}
