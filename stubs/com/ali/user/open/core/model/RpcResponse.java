package com.ali.user.open.core.model;

/**
 * The answer of a gateway call: code, message and the parsed body.
 */
public class RpcResponse<T> {
    public int code;
    public String message;
    public String codeGroup;
    public T returnValue;
}
