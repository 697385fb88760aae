/*
 * Reports scoped storage only when both the app's targetSdkVersion and the running platform are at
 * Q or later; without an Application, returns false.
 */
package com.taobao.taopai.business.image.album.loader;

import android.app.Application;
import android.os.Build;

import com.taobao.tao.Globals;

public class AlbumUtils {
    public static boolean isScopedStorage() {
        final Application app = Globals.getApplication();
        if (app == null) return false;
        return app.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.Q
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}
