// Stand-in for the DingTalk wukong IM SDK: sign-in. There is no DingTalk server: a sign-in with a login token and a numeric user id is kept as a local session whose open id is that user id; anything else fails.
package com.alibaba.wukong.auth;

import com.alibaba.wukong.Callback;

public class AuthService {

    private volatile AuthInfo mAuthInfo;

    public void login(LoginParams params, Callback<AuthInfo> callback) {
        long openId;
        try {
            openId = Long.parseLong(params.bizUserId);
        } catch (RuntimeException e) {
            openId = -1;
        }
        if (params.loginToken == null || params.loginToken.isEmpty() || openId <= 0) {
            if (callback != null) {
                callback.onException("-1", "login refused");
            }
            return;
        }
        AuthInfo info = new AuthInfo(openId, params.bizNickname);
        mAuthInfo = info;
        if (callback != null) {
            callback.onSuccess(info);
        }
    }

    public void logout() {
        mAuthInfo = null;
    }

    public boolean isLogin() {
        return mAuthInfo != null;
    }

    /** @return the signed-in open id, 0 when none */
    public long getOpenId() {
        AuthInfo info = mAuthInfo;
        return info == null ? 0 : info.getOpenId();
    }

    public AuthInfo getAuthInfo() {
        return mAuthInfo;
    }
}
