// Stand-in for the Ali adapt API (the SDK contracts an app implements for shared modules): told the outcome of a sign-in (0 signed in, 2 signed out).
package com.ali.adapt.api.login;

public interface AliTaobaoLoginCallback {

    void onLoginResult(int result);
}
