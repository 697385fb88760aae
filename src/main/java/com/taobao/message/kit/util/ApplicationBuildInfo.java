/*
 * Reads the app's label and version from the package manager of the application that Env holds,
 * and the device's brand, model and release from Build. Both version getters go through one helper
 * that turns any failure into null.
 */
package com.taobao.message.kit.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;

/**
 * The app's name and version, and the device's brand, model and system version.
 */
public class ApplicationBuildInfo {

    private static PackageInfo packageInfo() {
        // The catch also covers a null application from Env, so the version getters then fall back
        // to "" and 0 instead of throwing; getAppName has no such guard and needs the application
        // set.
        try {
            return Env.getApplication().getPackageManager().getPackageInfo(Env.getApplication().getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getAppName() {
        ApplicationInfo info = Env.getApplication().getApplicationInfo();
        return String.valueOf(Env.getApplication().getPackageManager().getApplicationLabel(info));
    }

    public static String getAppVersionName() {
        PackageInfo info = packageInfo();
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode() {
        PackageInfo info = packageInfo();
        return info == null ? 0 : info.versionCode;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }
}
