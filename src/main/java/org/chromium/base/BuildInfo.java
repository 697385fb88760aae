package org.chromium.base;

import android.os.Build;

/**
 * Android version checks for the device and for the app's target SDK.
 */
public class BuildInfo {
    private BuildInfo() {
    }

    public static boolean isAtLeastQ() {
        return Build.VERSION.SDK_INT >= 29;
    }

    public static boolean targetsAtLeastP() {
        android.content.Context context = ContextUtils.getApplicationContext();
        return context != null && context.getApplicationInfo().targetSdkVersion >= 28;
    }
}
