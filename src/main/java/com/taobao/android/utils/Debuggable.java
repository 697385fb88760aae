/*
 * Tells whether the running app is debuggable by reading FLAG_DEBUGGABLE from the current
 * Application. The Application is found through ActivityThread by reflection.
 */
package com.taobao.android.utils;

import android.app.Application;
import android.content.pm.ApplicationInfo;

/**
 * Whether the running app is a debuggable build (android:debuggable in its manifest).
 */
public class Debuggable {
    private static Boolean debuggable;

    public static boolean isDebuggable() {
        // The answer is cached only after an Application was found. While none is available, each
        // call returns false and tries again on the next call.
        if (debuggable == null) {
            Application app = currentApplication();
            if (app == null) {
                return false;
            }
            debuggable = (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        }
        return debuggable;
    }

    /**
     * Same answer as isDebuggable.
     */
    public static boolean isDebug() {
        return isDebuggable();
    }

    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
