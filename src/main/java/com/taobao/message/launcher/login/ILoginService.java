/*
 * Contract for a login backend: query login and kick-off state, start login or logout with
 * callbacks, and register event listeners.
 */
package com.taobao.message.launcher.login;

import com.taobao.message.kit.tools.event.EventListener;

public interface ILoginService {

    boolean isLogin();

    void registerLoginListener(EventListener listener);

    void login(ILoginCallBack loginCallBack);

    void unRegisterListener(EventListener listener);

    void logout(ILogoutCallBack logoutCallBack);

    boolean isKickOff();
}
