/*
 * Through this interface the host app supplies the kit's environment values and flags. It declares
 * getters only, with no defaults.
 */
package com.taobao.message.kit.provider;

import android.app.Application;

import java.util.Map;

/**
 * 宿主注入的运行参数。
 */
public interface EnvParamsProvider {

    /**
     * The key returned depends on the account type passed in.
     */
    String getAppKey(String accountType);

    Application getApplication();

    String getDingPaasAppKey();

    /** 0 线上，1 预发，2 日常 */
    int getEnvType();

    /** 账号（identifier）和类型所在的同步命名空间，也是会话编码的前缀 */
    int getNamespace(String identifier, String type);

    /**
     * Both the key and the token are chosen per biz type.
     */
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
