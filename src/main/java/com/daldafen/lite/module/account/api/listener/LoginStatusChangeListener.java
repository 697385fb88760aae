/*
 * Login-state callbacks; LoginStatusBroadcastReceiver invokes all but loginInited on broadcasts.
 */
package com.daldafen.lite.module.account.api.listener;

public interface LoginStatusChangeListener {
    void loginInited();

    void loginSuccess();

    void loginCancel();

    void loginFail();

    void logout();
}
