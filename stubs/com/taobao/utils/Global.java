// Stand-in for the ad SDK's global helpers: the running Application, taken from the platform's current activity thread.
package com.taobao.utils;

import android.app.Application;

public class Global {

    public static Application getApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
