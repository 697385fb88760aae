package com.taobao.message.launcher.login;

/**
 * Result of one channel login.
 */
public interface ILoginCallBack {

    void onLoginSuccess(long userId);

    void onLoginError(String errorCode, String errorMsg);
}
