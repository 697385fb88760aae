package com.taobao.message.launcher.login;

/**
 * Result of one channel logout.
 */
public interface ILogoutCallBack {

    void onLogoutSuccess(long userId);

    void onLogoutError(String errorCode, String errorMsg);
}
