// Stand-in for the Ali adapt API (the SDK contracts an app implements for shared modules): the sign-in an app offers to shared modules.
package com.ali.adapt.api.login;

import android.content.Context;

public interface AliTaobaoLoginAdaptService {

    void addLoginCallback(AliTaobaoLoginCallback callback);

    void autoLogin(AliTaobaoLoginCallback callback, boolean isNeedUI);

    void login(AliTaobaoLoginCallback callback);

    void logout(Context context);

    void removeLoginCallback(AliTaobaoLoginCallback callback);

    String getNick();

    String getUserId();

    String getUserName();

    String getSid();

    String getEcode();
}
