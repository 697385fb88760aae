// Stand-in for the sign-in SDK (com.ali.user): the sign-in server's answer.
package com.ali.user.mobile.rpc;

/**
 * 登录服务的应答
 */
public class RpcResponse<T> {
    public int code;
    public String message;
    public String actionType;
    public T returnValue;
}
