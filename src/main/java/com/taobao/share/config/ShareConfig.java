/*
 * Reads share settings from the Orange remote config group android_share through static helpers.
 * getConfig returns a raw string or the default, and getColor turns a string into a color int. The
 * panel and template getters call these with fixed keys.
 */
package com.taobao.share.config;

import android.graphics.Color;
import android.text.TextUtils;

import com.taobao.orange.OrangeConfig;

/**
 * 分享的远程配置 (android_share 组): 字符串和颜色, 面板模板的文字和颜色
 */
public class ShareConfig {

    private static final String GROUP = "android_share";

    public static String getConfig(String key, String defaultValue) {
        return OrangeConfig.getInstance().getConfig(GROUP, key, defaultValue);
    }

    /**
     * 配置的颜色 (如 #666666), 没有或写错时为 -1
     */
    public static int getColor(String key) {
        String value = getConfig(key, null);
        // Empty and null both mean not configured, e.g. a missing titleColor_sharePannel gives -1.
        if (TextUtils.isEmpty(value)) {
            return -1;
        }
        try {
            // parseColor accepts #RRGGBB, #AARRGGBB or a color name and throws
            // IllegalArgumentException for anything else, e.g. "#66", which maps to -1.
            return Color.parseColor(value);
        } catch (IllegalArgumentException e) {
            return -1;
        }
    }

    public static int getTitleColor() {
        return getColor("titleColor_sharePannel");
    }

    public static int getPriceColor() {
        return getColor("priceColor_sharePannel");
    }

    /**
     * 模板上二维码区的文字, 颜色和码中 logo; 没有配置时用布局自己的
     */
    public static class TemplateStyle {

        public static int getAutoSaveTextColor() {
            return getColor("autoSaveTextColor_sharePannel");
        }

        /**
         * Returns null when not configured, since the default passed is null.
         */
        public static String getAutoSaveText() {
            return getConfig("autoSaveText_sharePannel", null);
        }

        public static int getSaveImageTextColor() {
            return getColor("saveImageTextColor_sharePannel");
        }

        public static String getSaveImageText() {
            return getConfig("saveImageText_sharePannel", null);
        }

        public static int getQRTipTextColor() {
            return getColor("qrTipTextColor_sharePannel");
        }

        public static String getQRTipText() {
            return getConfig("qrTipText_sharePannel", null);
        }

        public static String getQRCodeLogoUrl() {
            return getConfig("qrcodeLogoUrl_sharePannel", null);
        }
    }
}
