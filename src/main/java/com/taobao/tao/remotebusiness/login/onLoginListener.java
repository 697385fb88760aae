/*
 * Result of a login: success, failure, or cancelled by the user.
 */
package com.taobao.tao.remotebusiness.login;

/**
 * 会话失效后触发登录的结果
 */
public interface onLoginListener {
    void onLoginSuccess();

    void onLoginFail();

    void onLoginCancel();
}
