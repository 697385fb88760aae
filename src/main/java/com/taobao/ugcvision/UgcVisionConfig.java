/*
 * Supplies an Orange config switch and an init step that stores the context for Utils.
 */
package com.taobao.ugcvision;

import android.content.Context;

import com.taobao.orange.OrangeConfig;

/**
 * 配置
 */
public class UgcVisionConfig {
    /**
     * 入口，唯一一个不需要init即可访问的方法
     *
     * @return 是否启用UGC视觉
     */
    public static boolean isEnabled() {
        // Unset means "false"; Boolean.valueOf gives true only for "true", case ignored.
        String s = OrangeConfig.getInstance().getConfig("ugcvision", "enable", "false");
        return Boolean.valueOf(s);
    }

    /**
     * init
     *
     * @param context ApplicationContext
     */
    public static void init(Context context) {
        // Run this before Utils helpers that need getContext, which returns null until it is set.
        Utils.setContext(context);
    }
}
