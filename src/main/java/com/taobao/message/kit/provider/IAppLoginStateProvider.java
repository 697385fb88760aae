package com.taobao.message.kit.provider;

/**
 * The host app's login, as the messaging SDK asks it: the session id of an account and a new login
 * when the session is gone.
 */
public interface IAppLoginStateProvider {

    String getSid(String identifier);

    void login(String identifier, boolean showLoginUI);
}
