// Stand-in for the member SDK (com.ali.user): the answer of a gateway call: code, message and the parsed body.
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
