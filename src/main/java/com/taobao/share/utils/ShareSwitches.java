/*
 * Reads share feature switches from the android_share group of the OrangeConfig remote config.
 * Each boolean switch is off by default. The raw config string decides the value, and each
 * accessor supplies its own default key and value.
 */
package com.taobao.share.utils;

import com.taobao.orange.OrangeConfig;

/**
 * 分享的开关, 读远程配置的 android_share 组
 */
public class ShareSwitches {

    private static final String GROUP = "android_share";

    public static String getConfig(String key, String defaultValue) {
        return OrangeConfig.getInstance().getConfig(GROUP, key, defaultValue);
    }

    private static boolean isOn(String key, boolean defaultValue) {
        // The default is passed in as the text "true" or "false", so an absent key gives it back.
        // Any stored text other than exactly "true", such as "TRUE" or "1", reads as off.
        return "true".equals(getConfig(key, String.valueOf(defaultValue)));
    }

    public static boolean needLogin() {
        return isOn("needLogin", false);
    }

    public static boolean needSecurityCheck() {
        return isOn("needSecurityCheck", false);
    }

    public static boolean useCommonTemplateOnKitkat() {
        return isOn("useCommonTemplateOnKitkat", false);
    }

    public static boolean reportAfterPassword() {
        return isOn("reportAfterPassword", false);
    }

    /**
     * Returned as the raw string rather than a boolean, so callers interpret it. It defaults to
     * "true".
     */
    public static String getShowFriendSwitch() {
        return getConfig("showFriend", "true");
    }
}
