// Stand-in for the sign-in SDK (com.ali.user): the app's handling of a login result (on failure, and a filter before it takes effect).
package com.ali.user.mobile.common.api;

import com.ali.user.mobile.rpc.RpcResponse;

/**
 * 应用对登录结果的处理：失败时、以及在结果生效前过滤
 */
public interface OnLoginCaller {
    void failLogin();

    void filterLogin(RpcResponse rpcResponse);
}
