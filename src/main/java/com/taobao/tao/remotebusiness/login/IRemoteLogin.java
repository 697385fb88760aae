/*
 * Login of one mtop instance, kept per instance by RemoteLogin, which reads isSessionValid and
 * getLoginContext.
 */
package com.taobao.tao.remotebusiness.login;

/**
 * mtop实例的登录实现：会话是否有效、当前会话、触发登录
 */
public interface IRemoteLogin {
    void login(onLoginListener listener, boolean showLoginUI);

    boolean isSessionValid();

    boolean isLogining();

    LoginContext getLoginContext();
}
