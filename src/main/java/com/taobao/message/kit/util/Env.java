/*
 * Gives the module its runtime facts by reading the EnvParamsProvider that ConfigManager holds,
 * plus the app-version and current-activity providers from GlobalContainer. Some getters fall back
 * to a default when no provider is set, while others call it directly and so need it set first. It
 * also keeps a per-install device id in shared preferences and makes the module's data and
 * resource folders under the app's files folder.
 */
package com.taobao.message.kit.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Debug;

import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.provider.EnvParamsProvider;
import com.taobao.message.kit.provider.IAppVersionProvider;
import com.taobao.message.kit.provider.ICurrentActivityProvider;

import java.io.File;
import java.util.UUID;

/**
 * 运行环境：读注入的 EnvParamsProvider（DependencyManager.injectDependency 之后才有）。
 */
public class Env {

    /**
     * The biz type used by the Mtop key and token getters when they are called without one.
     */
    private static final String DEFAULT_BIZ_TYPE = "im_cc";

    private static EnvParamsProvider params() {
        return ConfigManager.getInstance().getEnvParamsProvider();
    }

    public static Application getApplication() {
        EnvParamsProvider params = params();
        return params == null ? null : params.getApplication();
    }

    public static boolean isDebug() {
        EnvParamsProvider params = params();
        return params != null && params.isDebug();
    }

    /** 模块调试开关，跟随 isDebug */
    public static boolean isMessageModuleDebug() {
        return isDebug();
    }

    public static boolean isDebuggerConnected() {
        // True only on a debug build with a debugger attached; on other builds the Debug call is
        // never made.
        return isDebug() && Debug.isDebuggerConnected();
    }

    /** 0 线上，1 预发，2 日常 */
    public static int getType() {
        EnvParamsProvider params = params();
        return params == null ? 0 : params.getEnvType();
    }

    public static String getTTID() {
        // Called straight on the provider; this getter and the others below that do the same need
        // the provider set first.
        return params().getTTID();
    }

    public static String getAppKey(String accountType) {
        return params().getAppKey(accountType);
    }

    public static String getDingPaasAppkey() {
        return params().getDingPaasAppKey();
    }

    public static String getMtopAccessKey() {
        return getMtopAccessKey(DEFAULT_BIZ_TYPE);
    }

    public static String getMtopAccessKey(String bizType) {
        return params().getMtopAccessKey(bizType);
    }

    public static String getMtopAccessToken() {
        return getMtopAccessToken(DEFAULT_BIZ_TYPE);
    }

    public static String getMtopAccessToken(String bizType) {
        return params().getMtopAccessToken(bizType);
    }

    public static boolean isAppBackground() {
        return params().isAppBackGround();
    }

    public static boolean isSellerApp() {
        EnvParamsProvider params = params();
        return params != null && params.isSellerApp();
    }

    public static boolean isMainProgress() {
        EnvParamsProvider params = params();
        // With no provider this counts as the main process, unlike isDebug and isSellerApp, which
        // fall back to false.
        return params == null || params.isMainProcess();
    }

    public static boolean isUseLocalConversation() {
        return params().useLocalConversation();
    }

    public static boolean isMessageSDKCombineDatabase() {
        return params().isMessageSDKCombineDatabase();
    }

    public static boolean isTestVersion() {
        IAppVersionProvider provider = GlobalContainer.getInstance().get(IAppVersionProvider.class);
        return provider != null && provider.isTestVersion();
    }

    public static Activity getCurrentActivity() {
        ICurrentActivityProvider provider = GlobalContainer.getInstance().get(ICurrentActivityProvider.class);
        return provider == null ? null : provider.getCurrentActivity();
    }

    /** 本地的默认配置；没有内置值时就是传入的默认值 */
    public static String getDefaultConfig(String key, String defaultValue) {
        return defaultValue;
    }

    /** 设备标识：首次使用时生成并保存在本机 */
    public static synchronized String getUtdid() {
        // Synchronized so two first callers cannot each make and store a different id.
        SharedPreferences sp = getApplication().getSharedPreferences("message_env", Context.MODE_PRIVATE);
        String id = sp.getString("device_id", null);
        if (id == null) {
            // A random UUID without dashes is 32 hex characters; apply writes it in the
            // background, while later reads in this process already see the new value.
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("device_id", id).apply();
        }
        return id;
    }

    public static String getUtDeviceId() {
        return getUtdid();
    }

    public static String getDataDir() {
        // The folder name comes from the provider, or is "message" when it gives none; the result
        // of mkdirs is not checked, so the path is returned either way.
        File dir = new File(getApplication().getFilesDir(), params().getSyncDataFolderName() == null ? "message" : params().getSyncDataFolderName());
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static String getResourceDir() {
        File dir = new File(getApplication().getFilesDir(), "message_resource");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** 日志服务上报，记到错误日志里 */
    public static void slsReport(String module, String point, String errorCode, String errorMsg) {
        // Parts are joined with "|" into one error log under the tag "slsReport", because
        // MessageLog adds no separators: ("chat", "send", "E1", "timeout") gives
        // "chat|send|E1|timeout".
        MessageLog.e("slsReport", module, "|", point, "|", errorCode, "|", errorMsg);
    }
}
