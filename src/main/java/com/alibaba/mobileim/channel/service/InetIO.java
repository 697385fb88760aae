package com.alibaba.mobileim.channel.service;

import android.os.Bundle;
import android.os.Message;

import com.alibaba.mobileim.account.WxNetConstant;
import com.alibaba.mobileim.common.WxConstant;
import com.alibaba.mobileim.common.utils.WxAsyncHandler;

import java.util.Map;

/**
 * Stand-in for the WangXin socket core (the native TCP channel to the IM server, which the first
 * commit does not hold). There is no IM server in this build: a login is reported to its handler
 * as logging in and then failed (WxNetConstant.LoginResult.TIME_OUT, the server did not answer),
 * and each call answers responseFail with CONNECTION_FAIL; logout and the foreground flag have no
 * connection to act on.
 */
public class InetIO {

    private static final InetIO INSTANCE = new InetIO();

    public static InetIO getInstance() {
        return INSTANCE;
    }

    public void loginImpl(String userId, String loginUserId, WxConstant.WXPwdType pwdType, String password,
                          String ssoParam, String lastIp, String allotUrl, String wxVersion, String extraData,
                          int accountType, int channelType, String clientId, String authCode, String authUrl,
                          String secret, String sessionId, WxConstant.WXEnvType envType, Map<String, String> attrs,
                          WxAsyncHandler handler) {
        if (handler == null) {
            return;
        }
        Bundle loggingIn = new Bundle();
        loggingIn.putString("account", userId);
        Message first = handler.obtainMessage(6);
        first.setData(loggingIn);
        handler.sendMessage(first);

        Bundle failed = new Bundle();
        failed.putString("account", userId);
        failed.putInt("code", WxNetConstant.LoginResult.TIME_OUT);
        failed.putString("errstr", "no IM server");
        Message second = handler.obtainMessage(4);
        second.setData(failed);
        handler.sendMessage(second);
    }

    public void logoutImpl(String userId) {
    }

    public void setForegroundWrapper(int foreground) {
    }

    public void asyncCall(String userId, int cmdid, byte[] reqParam, int timeout, int appId, int bizType,
                          IChannelCallback callback) {
        if (callback != null) {
            callback.responseFail(cmdid, WxConstant.SERVER_ACTION_CODE.CONNECTION_FAIL.code, null);
        }
    }
}
