/*
 * Holds the process's Application and ClassLoader in static fields set through a(Application,
 * ClassLoader). The three getters a(), getApplication() and getContext() all return the same
 * Application, which is null until that setter runs.
 */
package com.taobao.tao;

import android.app.Application;

/**
 * 进程级全局：Application与其ClassLoader，启动时由BundleCoreBase设置
 */
public class Globals {
    private static Application sApplication;
    private static ClassLoader sClassLoader;

    public static void a(Application application, ClassLoader classLoader) {
        sApplication = application;
        sClassLoader = classLoader;
    }

    public static Application a() {
        return sApplication;
    }

    public static Application getApplication() {
        return sApplication;
    }

    public static Application getContext() {
        return sApplication;
    }
}
