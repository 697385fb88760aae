/*
 * Maps theme description strings to style resource ids. Any description that is unknown or null
 * resolves to the build-configured default theme.
 */
package com.taobao.taopai.business.common;

import android.text.TextUtils;

import com.taobao.taopai.business.BuildConfig;
import com.taobao.taopai.business.R;
/**
 * 主题 相关的描述
 */
public enum ThemeType {
    APP_DEFAULT("default", R.style.Theme_Taopai_Default),
    APP_BLUE_IM("im_blue", R.style.Theme_Taopai_IM),
    APP_GOHI("goHi", R.style.Theme_Taopai_GoHi),
    APP_DALDAFEN("daldafen", R.style.Theme_Taopai_Taobao);

    public final int id;
    public final String desc;

    ThemeType(String desc, int id) {
        this.desc = desc;
        this.id = id;
    }

    public static int getTheme(String desc) {
        // Linear scan in declaration order. TextUtils.equals tolerates null, so a null description
        // just matches nothing.
        for (ThemeType type : values()) {
            if (TextUtils.equals(desc, type.desc)) {
                return type.id;
            }
        }

        return BuildConfig.themeResId;
    }
}
