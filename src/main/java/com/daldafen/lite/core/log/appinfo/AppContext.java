/*
 * Static shortcuts that look up the registered IAppContextInfoService on each call and return one
 * app fact from it: debug flag, environment, Application, version name, process name or app key.
 * Nothing is cached, so each call repeats the ServiceManager lookup and returns whatever the
 * service reports at that moment.
 */
package com.daldafen.lite.core.log.appinfo;

import android.app.Application;

import com.daldafen.lite.core.base.library.IAppContextInfoService;
import com.daldafen.lite.module.core.boot.ServiceManager;

public class AppContext {
    public static boolean isDebug() {
        return ServiceManager.getService(IAppContextInfoService.class).isDebug();
    }

    public static int getEnvironment() {
        return ServiceManager.getService(IAppContextInfoService.class).getEnvironment();
    }

    public static Application getApplication() {
        return ServiceManager.getService(IAppContextInfoService.class).getApplication();
    }

    public static String getVersionName() {
        return ServiceManager.getService(IAppContextInfoService.class).getVersionName();
    }

    public static String getProcessName() {
        return ServiceManager.getService(IAppContextInfoService.class).getProcessName();
    }

    public static String getAppKey() {
        return ServiceManager.getService(IAppContextInfoService.class).getAppkey();
    }
}
