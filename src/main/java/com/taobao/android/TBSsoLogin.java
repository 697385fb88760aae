/*
 * Turns each of three kinds of sign-in result into an account name and hands it to finishWith.
 * finishWith logs that account in and then broadcasts SUCCESS locally, or broadcasts FAIL when no
 * account name could be derived.
 */
package com.taobao.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.ali.user.mobile.model.LoginParam;
import com.taobao.android.sso.v2.launch.model.ISsoRemoteParam;
import com.taobao.login4android.Login;

/**
 * 免登授权之后换取登录会话，结果以com.ali.user.sdk.login.SUCCESS/FAIL本地广播告知
 */
public class TBSsoLogin {
    /**
     * A null or empty account sends only FAIL; otherwise Login.loginWithAccount runs before
     * SUCCESS is sent. LocalBroadcastManager delivers only to receivers in this process.
     */
    private static void finishWith(Activity activity, String account) {
        if (TextUtils.isEmpty(account)) {
            LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("com.ali.user.sdk.login.FAIL"));
            return;
        }
        Login.loginWithAccount(account);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("com.ali.user.sdk.login.SUCCESS"));
    }

    /**
     * 支付宝授权码换会话
     */
    public static void a(Activity activity, String authCode, String desKey) {
        // For example, authCode abc gives the account alipay_abc; an empty or null code ends in
        // FAIL.
        finishWith(activity, TextUtils.isEmpty(authCode) ? null : "alipay_" + authCode);
    }

    /**
     * 继续一次需要补充操作的登录
     */
    public static void a(Activity activity, LoginParam loginParam) {
        // A null loginParam, or one whose loginAccount is empty, ends in FAIL.
        finishWith(activity, loginParam == null ? null : loginParam.loginAccount);
    }

    /**
     * 淘宝客户端授权结果换会话：授权结果中带用户昵称(nick)
     */
    public static void a(Activity activity, Bundle extras, ISsoRemoteParam param) {
        // Missing extras or a missing nick entry both end in FAIL.
        finishWith(activity, extras == null ? null : extras.getString("nick"));
    }
}
