// Stand-in for the ad SDK's hook through which an app hands in its signed-in user (the ad config keeps one).
package com.taobao.utils;

import com.taobao.alimama.services.LoginInfo;

public interface ILoginInfoGetter {

    LoginInfo getLoginUserInfo();

    LoginInfo getLastLoginUserInfo();
}
