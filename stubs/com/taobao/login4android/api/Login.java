// Stand-in for the sign-in SDK's API entry: the same session as com.taobao.login4android.Login, which it hands every call to.
package com.taobao.login4android.api;

public class Login {

    public static String getUserId() {
        return com.taobao.login4android.Login.getUserId();
    }

    public static String getNick() {
        return com.taobao.login4android.Login.getNick();
    }

    public static String getUserName() {
        return com.taobao.login4android.Login.getUserName();
    }

    public static String getEcode() {
        return com.taobao.login4android.Login.getEcode();
    }

    public static String getSid() {
        return com.taobao.login4android.Login.getSid();
    }

    public static String getHeadPicLink() {
        return com.taobao.login4android.Login.getHeadPicLink();
    }

    public static String getLoginToken() {
        return com.taobao.login4android.Login.getLoginToken();
    }

    public static boolean checkSessionValid() {
        return com.taobao.login4android.Login.checkSessionValid();
    }

    public static void login(boolean showLoginUI) {
        com.taobao.login4android.Login.login(showLoginUI);
    }

    /** Signs out; the flag asks for the sign-in screen afterwards, which this SDK does not show. */
    public static void logout(boolean showLoginUI) {
        com.taobao.login4android.Login.logout(null);
    }
}
