package com.taobao.message.kit.provider;

import android.app.Application;

import java.util.Map;

/**
 * 宿主注入的运行参数。
 */
public interface EnvParamsProvider {

    String getAppKey(String accountType);

    Application getApplication();

    String getDingPaasAppKey();

    /** 0 线上，1 预发，2 日常 */
    int getEnvType();

    String getMtopAccessKey(String bizType);

    String getMtopAccessToken(String bizType);

    String getSyncDataFolderName();

    String getTTID();

    int getYwAppId();

    String getYwAppKey();

    boolean isAppBackGround();

    boolean isDebug();

    boolean isMainProcess();

    boolean isMessageSDKCombineDatabase();

    boolean isSellerApp();

    boolean useLocalConversation();
}
