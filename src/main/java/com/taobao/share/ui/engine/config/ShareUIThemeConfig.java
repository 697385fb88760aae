/*
 * Pass-through: each key is looked up through ShareSwitches.getConfig with the caller's default.
 */
package com.taobao.share.ui.engine.config;

import com.taobao.share.utils.ShareSwitches;

/**
 * 分享界面的配置: 远程配置 android_share 组的值
 */
public class ShareUIThemeConfig {

    public static String getConfig(String key, String defaultValue) {
        return ShareSwitches.getConfig(key, defaultValue);
    }
}
