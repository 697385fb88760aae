// Stand-in for the member SDK (com.ali.user): the answer of a gateway call: success, a business error or a system error, with the gateway's code.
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
