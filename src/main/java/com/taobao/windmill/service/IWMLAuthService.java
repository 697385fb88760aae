/*
 * Provides the app key, an API validator, and a license-launch hook per app.
 */
package com.taobao.windmill.service;

import com.taobao.windmill.bridge.WMLAPIValidateProcessor;

public interface IWMLAuthService {
    void onLicenseLaunch(String appId, String appName);

    String getAppKey();

    WMLAPIValidateProcessor getValidator();
}
