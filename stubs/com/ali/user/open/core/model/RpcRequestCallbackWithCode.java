package com.ali.user.open.core.model;

/**
 * The answer of a gateway call: success, a business error, or a system (network) error, each
 * with the gateway's code.
 */
public interface RpcRequestCallbackWithCode {
    void onSuccess(RpcResponse rpcResponse);

    void onError(String code, RpcResponse rpcResponse);

    void onSystemError(String code, RpcResponse rpcResponse);
}
