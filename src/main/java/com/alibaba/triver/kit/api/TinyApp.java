package com.alibaba.triver.kit.api;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;

/**
 * A running mini-app as the host sees it (TriverAppWrapper is the engine's one): its package's
 * details, its pages (opened, popped, gone back), global events, and exit or restart.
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

    boolean isWindmillApp();

    <T> void addData(Class<T> clazz, T data);

    <T> T getData(Class<T> clazz);

    String getAppType();

    String getAppSubType();

    Bundle getStartParams();

    Bundle getSceneParams();

    long getStartToken();

    boolean isEmbedApp();

    boolean isEmbedView();

    boolean isFavorEnable();

    boolean isSpecialFavor();

    int getPageCount();

    boolean hasAuth();

    void exit();

    void restart();

    Page getActivePage();

    void pop(JSONObject data);

    boolean backPressed();

    void popToHome();

    String getTemplateAppKey();

    String getTemplateId();
}
