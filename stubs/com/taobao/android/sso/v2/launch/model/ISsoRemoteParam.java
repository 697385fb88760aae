// Stand-in for the single sign-on SDK's contract: the app and device values a sign-on request needs.
package com.taobao.android.sso.v2.launch.model;

/**
 * 免登(SSO)请求需要的应用与设备参数
 */
public interface ISsoRemoteParam {
    String getAppKey();

    String getAtlas();

    String getTtid();

    String getUmidToken();

    String getImei();

    String getImsi();

    String getApdid();

    String getDeviceId();

    String getServerTime();
}
