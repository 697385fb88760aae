/*
 * Static device checks: the MIUI version name from a system property, and overlay permission.
 */
package com.taobao.share.copy;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * 系统判断：是否小米系统（取 MIUI 版本名），以及悬浮窗（显示在其他应用上层）是否已获准。
 */
public class ClipUtils {

    /**
     * MIUI 的版本名（如 "V12"）；不是 MIUI 时为 "UNKNOWN"。
     */
    public static String getSystemProperty() {
        try {
            // SystemProperties is not public API, so it is reached by reflection; any failure, or
            // an empty value, gives "UNKNOWN".
            Class<?> properties = Class.forName("android.os.SystemProperties");
            String name = (String) properties.getMethod("get", String.class, String.class)
                    .invoke(null, "ro.miui.ui.version.name", "UNKNOWN");
            return TextUtils.isEmpty(name) ? "UNKNOWN" : name;
        } catch (Exception e) {
            return "UNKNOWN";
        }
    }

    public static boolean isMiuiFloatWindowOpAllowed(Context context) {
        // A null context gives false without calling Settings.
        return context != null && Settings.canDrawOverlays(context);
    }
}
