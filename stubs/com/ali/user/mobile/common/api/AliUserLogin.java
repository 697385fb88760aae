// Stand-in for the sign-in SDK (com.ali.user): the app's settings for the sign-in SDK: the login result callback and the screen's customisation.
package com.ali.user.mobile.common.api;

import android.content.Context;

/**
 * 登录SDK的应用设置：登录结果回调与界面定制
 */
public class AliUserLogin {
    private static OnLoginCaller onLoginCaller;
    private static LoginApprearanceExtensions appearanceExtensions;

    public static void registOnLoginCaller(Context context, OnLoginCaller caller) {
        onLoginCaller = caller;
    }

    public static OnLoginCaller getOnLoginCaller() {
        return onLoginCaller;
    }

    public static void setLoginAppreanceExtions(LoginApprearanceExtensions extensions) {
        appearanceExtensions = extensions;
    }

    public static LoginApprearanceExtensions getAppreanceExtentions() {
        return appearanceExtensions;
    }
}
