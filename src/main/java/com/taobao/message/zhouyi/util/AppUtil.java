/*
 * Static accessors for the application, TTID and debug flag that use the injected configuration
 * when one is set and fall back to Env otherwise. The configuration only takes effect for calls
 * made after setZyConfiguration, and passing null restores the fallback.
 */
package com.taobao.message.zhouyi.util;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.taobao.message.kit.util.Env;
import com.taobao.message.zhouyi.IZyConfiguration;

/**
 * Utility class for Application.
 */
public class AppUtil {
    private static String TAG = "AppUtil";

    private static IZyConfiguration mZyConfig;

    public static void setZyConfiguration(IZyConfiguration config) {
        mZyConfig = config;
    }

    public static Application getApplication() {
        if (mZyConfig != null) {
            return mZyConfig.getApplication();
        } else {
            return Env.getApplication();
        }
    }

    public static String getTTID() {
        if (mZyConfig != null) {
            return mZyConfig.getTTID();
        } else {
            return Env.getTTID();
        }
    }

    public static boolean isDebug() {
        if (mZyConfig != null) {
            return mZyConfig.isDebug();
        } else {
            // The fallback reads FLAG_DEBUGGABLE from the application info, and any exception
            // while reading it yields false.
            try {
                return (Env.getApplication().getApplicationInfo().flags
                        & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            } catch (Exception e) {
            }
            return false;
        }
    }

}
