package org.chromium.base;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Device facts for the engine.
 */
public class SysUtils {
    private static Boolean sLowEndDevice;

    private SysUtils() {
    }

    public static boolean isLowEndDevice() {
        if (sLowEndDevice == null) {
            Context context = ContextUtils.getApplicationContext();
            ActivityManager am = context == null ? null
                    : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            sLowEndDevice = am != null && am.isLowRamDevice();
        }
        return sLowEndDevice;
    }

    /** Turns a Java failure into a native crash of the engine (native side). */
    public static native void nativeTurnIntoNativeCrash(String message);
}
