package com.taobao.message.container.dynamic.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.taobao.message.kit.util.Env;

/**
 * Facts about the installed app.
 */
public class AppUtil {

    /**
     * The app's version code; 0 when the package cannot be read.
     */
    public static int getVersionCode() {
        Context context = Env.getApplication();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
