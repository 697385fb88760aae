package com.alibaba.triver.kit.api;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;

/**
 * A running mini-app as the host sees it (TriverAppWrapper is the engine's one): it opens pages
 * and receives global events.
 */
public interface TinyApp {

    String getAppId();

    String getAppName();

    String getAppVersion();

    String getAppKey();

    String getAppDesc();

    String getAppLogo();

    /** The url the app was started with. */
    String getStartUrl();

    String getAppFrameType();

    void openPage(String pagePath, Bundle flag);

    void sendGlobalEvent(String eventName, JSONObject params);
}
