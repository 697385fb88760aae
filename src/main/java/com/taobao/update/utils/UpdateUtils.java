package com.taobao.update.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.support.v4.app.NotificationManagerCompat;

import com.taobao.update.framework.UpdateRuntime;

/**
 * 更新用到的应用信息
 */
public class UpdateUtils {

    /**
     * The app's versionName, or "" when the package gives none.
     */
    public static String getVersionName() {
        Context context = UpdateRuntime.getContext();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Compares dotted versions part by part as numbers ("5.11.6" > "5.9.10"); a missing part counts
     * as 0 and a part that is not a number as 0.
     */
    public static int compareVersion(String left, String right) {
        String[] a = left == null ? new String[0] : left.split("\\.");
        String[] b = right == null ? new String[0] : right.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? toInt(a[i]) : 0;
            int y = i < b.length ? toInt(b[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    private static int toInt(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Whether the user lets the app post notifications.
     */
    public static boolean isNotificationPermissioned() {
        return NotificationManagerCompat.from(UpdateRuntime.getContext()).areNotificationsEnabled();
    }

    public static String getString(int resId) {
        return UpdateRuntime.getContext().getString(resId);
    }
}
