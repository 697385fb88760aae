package com.taobao.tao.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.graphics.ColorUtils;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public class SystemBarDecorator {

    /**
     * Starts true and is cleared when the SDK is below 19 or when applyStatusBarFlags meets an
     * unknown mode; setStatusBarColor and applyStatusBarFlags then do nothing.
     */
    private boolean enabled = true; // false once the status bar can't be styled

    private WeakReference<Activity> activityRef;

    /**
     * Stays 0 when the SDK is 19 or 20, since the constructor assigns it only on 21+ and below 19.
     */
    private int mode; // 2 on api 21+, otherwise 0

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public SystemBarDecorator(@NonNull Activity act) {
        activityRef = new WeakReference<>(act);

        int sdkVersion = Build.VERSION.SDK_INT;
        // On 19 and 20 neither branch runs, so mode stays 0 while enabled stays true;
        // applyStatusBarFlags then reaches its default branch and disables styling.
        if (sdkVersion >= 21) {
            mode = 2;
        } else if (sdkVersion < 19) {
            mode = 0;
            enabled = false;
        }
    }

    /**
     * @deprecated use {@link #setStatusBarColorString(String, boolean)} instead
     * The status bar color is always blended with translucent black.
     *
     * @param color
     * @param translucent if true, the layout is extended under the status bar
     * @return false if the status bar can't be styled
     */
    @Deprecated
    public boolean applyStatusBar(@Nullable String color, boolean translucent) {
        return applyStatusBarFlags(color, true, translucent);
    }

    public int getMode() {
        return mode;
    }

    /**
     * @deprecated use {@link #setStatusBarColorString(String, boolean)}
     * {@link #setLightStatusBar(boolean)} instead<br>
     * @param color some string values are valid, eg. "#ffffff" "white" "green"
     *            etc. if color is null or empty, default white used.
     * @return false if the status bar can't be styled
     */
    @Deprecated
    public boolean applyStatusBarFlags(@Nullable String color, boolean drawStatusColor, boolean applyKitkatTranslucent) {
        if (!enabled) {
            return false;
        }

        // Holding the activity weakly lets it be collected; every entry point checks for that and
        // gives up quietly.
        if (null == activityRef || null == activityRef.get()) {
            return false;
        }
        Activity act = activityRef.get();

        // Mode 1 is never assigned in this class, so its branch only falls through to setting the
        // color.
        switch (mode) {
            case 1:
                break;
            case 2:
                // Translucent flags must be cleared before FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, or
                // the window ignores setStatusBarColor.
                act.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                act.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                if (applyKitkatTranslucent)
                    act.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                break;
            default:
                enabled = false;
                return false;
        }
        // Reached only for modes 1 and 2; the color call repeats the enabled and activity checks
        // itself.
        setStatusBarColorString(color, drawStatusColor);

        return true;
    }

    /**
     * @param color color string, white if null or empty
     * @param drawStatusColor if true, the color is blended with translucent black
     */
    public void setStatusBarColorString(@Nullable String color, boolean drawStatusColor) {
        // A non-empty string that Color.parseColor does not recognise throws
        // IllegalArgumentException to the caller.
        int statusColor = Color.parseColor("#ffffff");
        if (!TextUtils.isEmpty(color))
            statusColor = Color.parseColor(color);
        setStatusBarColor(statusColor, drawStatusColor);
    }

    public boolean setLightStatusBar(boolean light) {
        if (null == activityRef || null == activityRef.get()) {
            return false;
        }

        Window win = activityRef.get().getWindow();

        final int sdkVersion = Build.VERSION.SDK_INT;
        // The light and dark branches differ only in the light-status-bar bit.
        if (sdkVersion >= 21) {
            Window window = activityRef.get().getWindow();
            try {
                if(light){
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS|WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                }else{
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS|WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // The color is set outside the try, so it is made transparent even when the flag calls
            // throw; content drawn under the bar shows through.
            window.setStatusBarColor(0);
        } else if (sdkVersion >= 19) {
            win.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Runs on every SDK level, after the platform flags, so a vendor light-mode call can
        // override them.
        if (TBStatusBarUtils.hasPrimaryLightModeApi()) {
            TBStatusBarUtils.setPrimaryLightMode(activityRef.get(), light);
        } else if (TBStatusBarUtils.hasSecondaryLightModeApi()) {
           TBStatusBarUtils.setSecondaryLightMode(activityRef.get(), light);
        }
        // Returns true whenever the activity is still present, whether or not any light-mode call
        // applied.
        return true;
    }

    public void setStatusBarColor(@ColorInt int color, boolean drawStatusColor) {
        if (!enabled) {
            return;
        }

        if (null == activityRef || null == activityRef.get()) {
            return;
        }
        Activity act = activityRef.get();

        if (drawStatusColor)
            color = ColorUtils.compositeColors(0x30000000, color); // blend translucent black over the color
        switch (mode) {
            case 1:
                break;
            case 2:
                // set status color.
                act.getWindow().setStatusBarColor(color);
                break;
            default:
                break;
        }

    }

    // if status bar translucent, we need 'content' collapse status bar
    public void setContentFitsSystemWindows(boolean params) {
        if (null == activityRef || null == activityRef.get()) {
            return;
        }
        // Assumes the content view exists and is a ViewGroup; passing false changes nothing and
        // never clears an existing true.
        ViewGroup contentView = (ViewGroup) activityRef.get().findViewById(android.R.id.content);
        View wrapper = contentView.getChildAt(0);
        if (null != wrapper && params) {
            wrapper.setFitsSystemWindows(true);
        }
    }

    /**
     * @return false if the activity is gone
     */
    public boolean resetLightStatusBar() {
        return setLightStatusBar(false);
    }

    /**
     *
     * @param context
     * @return -1 on failure
     */
    public static int getStatusBarHeight(Context context) {
        return getSystemDimensionPixelSize(context, "status_bar_height");
    }

    /**
     *
     * @param name like "status_bar_height"
     * @return -1 on failure
     */
    public static int getSystemDimensionPixelSize(Context context, String name) {
        int result = -1;
        try {
            // Reads the framework's internal dimen id by reflection; any failure, such as an
            // unknown name, is caught and yields -1.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField(name);
            // The field holds a resource id, not a size; getDimensionPixelSize converts it for the
            // current density.
            int x = Integer.parseInt(field.get(o).toString());
            result = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
