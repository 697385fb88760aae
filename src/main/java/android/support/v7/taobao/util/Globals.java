/*
 * Finds the running Application through the platform's ActivityThread and keeps it in a static
 * field.
 */
package android.support.v7.taobao.util;

import android.app.Application;

/**
 * The running application.
 */
public class Globals {
    private static Application application;

    public static Application getApplication() {
        if (application == null) {
            try {
                // This reflective static call is tried on each call until it succeeds; any failure
                // is swallowed, so the method can return null.
                application = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (Exception ignored) {
            }
        }
        return application;
    }
}
