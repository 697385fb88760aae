package org.chromium.base.helper;

import android.app.Application;

/**
 * The application the engine runs in: the one handed in, else the platform's current one.
 */
public class ActivityThread {
    private static Application sApplication;

    private ActivityThread() {
    }

    public static void setApplication(Application application) {
        sApplication = application;
    }

    public static Application currentApplication() {
        if (sApplication != null) return sApplication;
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Throwable e) {
            return null;
        }
    }
}
