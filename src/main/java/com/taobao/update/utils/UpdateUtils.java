/*
 * Reads app and device facts for the updater through UpdateRuntime's context: version name,
 * notification permission, debuggable flag, network type and free space. It also compares version
 * strings, logs update results and ends the app's other processes.
 */
package com.taobao.update.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Process;
import android.support.v4.app.NotificationManagerCompat;

import com.alibaba.fastjson.JSONObject;
import com.taobao.update.framework.UpdateRuntime;

import java.io.File;
import java.util.List;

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
        // A null version has no parts, so it equals "0" and is lower than "1".
        String[] a = left == null ? new String[0] : left.split("\\.");
        String[] b = right == null ? new String[0] : right.split("\\.");
        // Runs to the longer length; "1.2" against "1.2.0" reads the missing third part as 0 and
        // returns 0.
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
            // Trimming makes " 7" count as 7; "7a", or the empty part in "1..2", fails to parse
            // and counts as 0.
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

    public static boolean isDebug(Context context) {
        // FLAG_DEBUGGABLE comes from the manifest's debuggable attribute, so this reflects how the
        // app was built.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Reports how an update of one kind ("dynamic", "main"...) ended.
     */
    public static void sendUpdateResult(String type, boolean success, String errorMsg) {
        // Only logs at debug level; ("dynamic", false, "md5") logs "update dynamic failed: md5".
        UpdateRuntime.log("update " + type + (success ? " succeeded" : " failed: " + errorMsg));
    }

    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_MOBILE = 1;
    public static final int NETWORK_WIFI = 2;

    /**
     * The connected network: NETWORK_WIFI, NETWORK_MOBILE or NETWORK_NONE.
     */
    public static int getNetworkType() {
        try {
            ConnectivityManager manager = (ConnectivityManager) UpdateRuntime.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            // No active network and one that is not yet connected both count as none.
            if (info == null || !info.isConnected()) {
                return NETWORK_NONE;
            }
            // Any connected type other than Wi-Fi, such as Ethernet, counts as mobile.
            return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : NETWORK_MOBILE;
        } catch (Exception e) {
            // A failure reading the connectivity service, such as a missing network-state
            // permission, also gives none.
            return NETWORK_NONE;
        }
    }

    public static long getUsableSpace(File dir) {
        return dir == null ? 0 : dir.getUsableSpace();
    }

    /**
     * Ends the app's other processes (those named "package:...").
     */
    public static void killChildProcesses(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        // The platform may return null here; then nothing is ended.
        if (processes == null) {
            return;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            // Skips its own pid, and the ':' keeps other packages untouched: with package "com.a",
            // "com.a:push" is ended but "com.ab" is not.
            if (info.pid != Process.myPid() && info.processName.startsWith(context.getPackageName() + ":")) {
                Process.killProcess(info.pid);
            }
        }
    }

    public static <T> T toJavaObject(JSONObject json, Class<T> clazz) {
        return json == null ? null : json.toJavaObject(clazz);
    }
}
