// Stand-in for the single sign-on SDK's callback: the result of an authorization by the Taobao client.
package com.taobao.android.sso.v2.launch;

import android.content.Intent;

import com.taobao.android.sso.v2.launch.exception.SSOException;

/**
 * 淘宝客户端授权的结果
 */
public interface ILoginListener {
    void onSuccess(Intent intent);

    void onFail(SSOException e);
}
