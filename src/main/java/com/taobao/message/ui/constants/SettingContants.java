/*
 * Key names for settings: app banner, system sound with its config namespace and switch key, and
 * three notification categories (IM, marketing, platform).
 */
package com.taobao.message.ui.constants;

public class SettingContants {
    public static final String SETTINGS_APP_BANNER = "settingAppBanner";
    public static final String SETTINGS_SYSTEM_SOUND = "systemSound";
    public static final String DEFAULT_SOUND_EFFECT_NAMESPACE="android_systemSound_config";
    public static final String DEFAULT_SOUND_EFFECT_KEY="enableSystemSound";

    public static final String IS_IM_NOTIFICATION = "is_im_notification";
    public static final String IS_MARKET_NOTIFICATION = "is_market_notification";
    public static final String IS_PLATFORM_NOTIFICATION = "is_platform_notification";
}
