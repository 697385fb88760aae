/*
 * Small display and preference helpers: pixel sizes of the default display, a dp conversion and a
 * one-shot first-launch check.
 */
package com.taobao.taopai.business.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ScreenUtils {
    @Deprecated  //根据一个物理尺寸转换的
    public static int dpToPx(Context context, float f) {
        // Scales by the horizontal physical dpi, not the density bucket; for example, xdpi 320 and
        // f 10 give round(10 × 2) = 20.
        return Math.round(f * (context.getResources().getDisplayMetrics().xdpi / 160.0f));
    }

    public static int getScreenHeight(Context context) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    public static int getScreenWidth(Context context) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    /**
     * Returns true only on the first call for this app's data, then commits false synchronously,
     * so later calls, even in a new process, return false.
     */
    public static boolean isFirstLaunch(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("TAOPAI_TAG",
                Context.MODE_PRIVATE);
        Boolean mIsLaunched = sharedPreferences.getBoolean("FIRST", true);
        if (mIsLaunched) {
            sharedPreferences.edit().putBoolean("FIRST", false).commit();
        }
        return  mIsLaunched;
    }
}
