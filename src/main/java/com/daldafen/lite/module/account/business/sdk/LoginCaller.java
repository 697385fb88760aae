/*
 * Implements OnLoginCaller for the login SDK; neither failLogin nor filterLogin does any work.
 */
package com.daldafen.lite.module.account.business.sdk;

import com.ali.user.mobile.common.api.OnLoginCaller;
import com.ali.user.mobile.rpc.RpcResponse;

public class LoginCaller implements OnLoginCaller {

    @Override
    public void failLogin() {

    }

    @Override
    public void filterLogin(RpcResponse rpcResponse) {

    }
}
