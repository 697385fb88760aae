/*
 * An eager singleton that decides whether the first-launch guide is shown. The decision depends on
 * a flag in the "launcher_init" preferences file and on the guideImageIds array.
 */
package com.daldafen.lite.module.launcher.biz;

import android.content.Context;
import android.content.SharedPreferences;

import com.daldafen.lite.module.launcher.R;

/**
 * 引导页：首次启动展示一次
 */
public class InitManager {
    private static final String SP_NAME = "launcher_init";
    private static final String KEY_GUIDE_SHOWN = "guide_shown";

    /**
     * The guide pages, in display order. Emptying this array turns the guide off without reading
     * or writing the preferences.
     */
    public static final int[] guideImageIds = {
            R.drawable.launcher_guide_page_1,
            R.drawable.launcher_guide_page_2,
            R.drawable.launcher_guide_page_3
    };

    private static final InitManager INSTANCE = new InitManager();

    private InitManager() {
    }

    public static InitManager getInstance() {
        return INSTANCE;
    }

    /**
     * 第一次调用返回true并记下已展示，之后返回false
     */
    public boolean shouldShowGuide(Context context) {
        // This check comes first, so an empty guide never writes the shown flag.
        if (guideImageIds.length == 0) {
            return false;
        }
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        if (sp.getBoolean(KEY_GUIDE_SHOWN, false)) {
            return false;
        }
        // The flag is written when the check is made, not after the guide is viewed. If the app is
        // killed partway through the guide, it is still not shown again.
        sp.edit().putBoolean(KEY_GUIDE_SHOWN, true).apply();
        return true;
    }
}
