/*
 * Each getter looks up IAppContextInfoService through ServiceManager on every call, so nothing is
 * cached and each call returns what the registered service reports at that moment.
 */
package com.daldafen.lite.module.container.appinfo;

import android.app.Application;

import com.daldafen.lite.core.base.library.IAppContextInfoService;
import com.daldafen.lite.module.core.boot.ServiceManager;

/**
 * Static shortcuts to IAppContextInfoService for the container module.
 */
public class AppContext {

    public static Application getApplication7() {
        return ServiceManager.getService(IAppContextInfoService.class).getApplication();
    }

    public static String getPackageName4() {
        return ServiceManager.getService(IAppContextInfoService.class).getAppPackageName();
    }

    public static String getProcessName3() {
        return ServiceManager.getService(IAppContextInfoService.class).getProcessName();
    }

    public static boolean isDebug() {
        return ServiceManager.getService(IAppContextInfoService.class).isDebug();
    }

    /**
     * A plain alias that returns the same value as isDebug().
     */
    public static boolean isDebug5() {
        return isDebug();
    }
}
