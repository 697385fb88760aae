/*
 * Holds one process-wide Application, either set explicitly or looked up on first read through
 * ActivityThread reflection.
 */
package com.alibaba.sharkupload.core.util;

import android.app.Application;

import java.lang.reflect.Method;

public class AppUtil {
    private volatile static Application application;

    /**
     * 未设置时，Application 会通过反射 ActivityThread 自动获取；也可以手动填充
     */
    public static void setApplication(Application application) {
        AppUtil.application = application;
    }

    public static Application getApplication() {
        if (application != null) {
            return application;
        }

        // Double-checked locking: the volatile field lets the unlocked check skip the lock once
        // set, and the recheck here stops two threads both doing the lookup.
        synchronized (AppUtil.class) {
            if (application != null) {
                return application;
            }
            try {
                Class<?> activityThread = Class.forName("android.app.ActivityThread");
                Method currentActivityThread = activityThread.getMethod("currentActivityThread");
                Object object = currentActivityThread.invoke(activityThread);
                Method getApplicationMethod = object.getClass().getMethod("getApplication");
                application = (Application) getApplicationMethod.invoke(object);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return application;
    }
}
