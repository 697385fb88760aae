/*
 * Reads the host application's label, version name and version code through SysUtil's application
 * and the package manager, and keeps each in a static field after a usable read. getPackageInfo
 * caches the PackageInfo and substitutes an empty one when the lookup fails.
 */
package com.taobao.message.datasdk.ext.wx.utils;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.taobao.message.datasdk.ext.wx.log.WxLog;
import com.alibaba.mobileim.wxlib.utils.SysUtil;

/**
 * 说明：获取应用的版本信息
 *
 */
public final class AppBuildInfo {
    private AppBuildInfo() {
    }

    private static int sVersionCode;
    private static String sVersionName;
    private static PackageInfo packageInfo;
    private static String sAppName;

    public static String getAppName() {
        // Falls back to the text AppName when the lookup throws or gives no info. A failed lookup
        // is not cached, so it is retried on the next call.
        String sName = "AppName";
        if (!TextUtils.isEmpty(sAppName)) {
            return sAppName;
        }
        ApplicationInfo appInfo = null;
        try {
            appInfo = SysUtil.getApplication().getPackageManager().getApplicationInfo(SysUtil.getApplication().getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null) {
                sName = SysUtil.getApplication().getPackageManager().getApplicationLabel(appInfo).toString();
                sAppName = sName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return sName;
    }

    public static String getAppVersionName() {
        // A null or empty versionName is stored but not treated as cached, so later calls repeat
        // the check and return an empty string.
        if (!TextUtils.isEmpty(sVersionName)) return sVersionName;
        PackageInfo packageInfo = getPackageInfo();
        sVersionName = packageInfo.versionName;
        if (sVersionName != null && sVersionName.length() > 0) {
            return sVersionName;
        }
        return "";
    }

    private static PackageInfo getPackageInfo() {
        if (packageInfo != null) {
            return packageInfo;
        }

        try {
            packageInfo = SysUtil.getApplication().getPackageManager().getPackageInfo(SysUtil.getApplication().getPackageName(), 0);
        } catch (Exception e) {
            WxLog.e("VersionInfo", "Exception", e);
            // After a failure an empty PackageInfo is cached. Later calls do not retry; they see a
            // null version name and version code 0.
            packageInfo = new PackageInfo();
        }
        return packageInfo;
    }


    public static int getVersionCode() {
        // A code of 0 or less is not treated as cached and is read again from the PackageInfo on
        // every call.
        if (sVersionCode > 0) return sVersionCode;
        PackageInfo packageInfo = getPackageInfo();
        sVersionCode = packageInfo.versionCode;
        return sVersionCode;
    }
}
