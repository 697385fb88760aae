/*
 * Switches the status bar icons between dark and light through two vendor window APIs that exist
 * only on some systems, reached by reflection. A caller checks hasPrimaryLightModeApi or
 * hasSecondaryLightModeApi and then calls the matching setter. Each setter catches any Throwable
 * and prints it, so on a system without that API the call changes nothing.
 */
package com.taobao.tao.util;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Vendor light-status-bar switches: the primary one is MIUI's window extra flag, the secondary one
 * Flyme's window attribute flag. On other systems neither API exists.
 */
public class TBStatusBarUtils {

    private static final String MIUI_LAYOUT_PARAMS = "android.view.MiuiWindowManager$LayoutParams";

    public static boolean hasPrimaryLightModeApi() {
        try {
            // Loading the vendor class is the whole test. Any Throwable, linkage errors included,
            // means the API is absent.
            Class.forName(MIUI_LAYOUT_PARAMS);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public static void setPrimaryLightMode(Activity activity, boolean light) {
        try {
            Window window = activity.getWindow();
            Class<?> params = Class.forName(MIUI_LAYOUT_PARAMS);
            int darkFlag = params.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(params);
            Method setExtraFlags = window.getClass().getMethod("setExtraFlags", int.class, int.class);
            // The dark-mode flag is always passed as the second argument, and as the first only
            // when light is true, so the call sets or clears just that flag.
            setExtraFlags.invoke(window, light ? darkFlag : 0, darkFlag);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static boolean hasSecondaryLightModeApi() {
        try {
            WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public static void setSecondaryLightMode(Activity activity, boolean light) {
        try {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            // The flag is read as a static field with a null receiver. Only that bit of meizuFlags
            // is set or cleared, and the other bits are kept.
            int bit = darkFlag.getInt(null);
            int flags = meizuFlags.getInt(lp);
            meizuFlags.setInt(lp, light ? (flags | bit) : (flags & ~bit));
            // The changed attributes are set back on the window, because editing the LayoutParams
            // object alone does not reach the window.
            activity.getWindow().setAttributes(lp);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
