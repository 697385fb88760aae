package com.taobao.tao.flexbox.layoutmanager.adapter.interfaces;

/**
 * The host's sign-in.
 */
public interface ILogin {
    boolean isLogin();

    void login();

    void registerCallback(LoginCallback callback);

    void unregisterCallback(LoginCallback callback);

    interface LoginCallback {
        /**
         * @param type 1 when the sign-in succeeded
         */
        void onLogin(int type);
    }
}
