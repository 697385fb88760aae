/*
 * Shared string keys for notification settings, plus the namespace and key used to look up the
 * system-sound switch.
 */
package com.taobao.message.chat.notification;

/**
* 设置项配置
*/
public class SettingContants {
    public static final String SETTINGS_APP_BANNER="settingAppBanner";
    public static final String SETTINGS_SYSTEM_SOUND="systemSound";
    /**
     * Three per-category notification switch keys; unlike the two keys above, their values are
     * snake_case.
     */
    public static final String IS_IM_NOTIFICATION="is_im_notification";
    public static final String IS_PLATFORM_NOTIFICATION="is_platform_notification";
    public static final String IS_MARKET_NOTIFICATION="is_market_notification";
    /***
     * 系统声音namespace
     */
    public static final String DEFAULT_SOUND_EFFECT_NAMESPACE="android_systemSound_config";
    public static final String DEFAULT_SOUND_EFFECT_KEY="enableSystemSound";
}
