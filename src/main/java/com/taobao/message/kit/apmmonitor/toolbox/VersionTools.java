/*
 * Tells whether the installed app's version name has four dot-separated numeric parts, reading it
 * through the application that Env holds.
 */
package com.taobao.message.kit.apmmonitor.toolbox;

import android.app.Application;

import com.taobao.message.kit.util.Env;

/**
 * 应用版本号的判断。
 */
public class VersionTools {

    /** 版本名是四段数字（如 9.1.0.1，灰度包）时为 true */
    public static boolean is4DigitsVersion() {
        Application application = Env.getApplication();
        if (application == null) {
            return false;
        }
        try {
            String versionName = application.getPackageManager().getPackageInfo(application.getPackageName(), 0).versionName;
            return versionName != null && versionName.matches("\\d+\\.\\d+\\.\\d+\\.\\d+");
        } catch (Exception e) {
            return false;
        }
    }
}
