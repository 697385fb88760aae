/*
 * Static shortcuts that each look up IAppContextInfoService through ServiceManager and return one
 * app value: the key, the Application, the environment code or the version name.
 */
package com.daldafen.lite.core.config.appinfo;

import android.app.Application;

import com.daldafen.lite.core.base.library.IAppContextInfoService;
import com.daldafen.lite.module.core.boot.ServiceManager;

public class AppContext {

    /**
     * Nothing is cached: every call repeats the lookup and dereferences its result directly.
     */
    public static String getAppKey() {
        return ServiceManager.getService(IAppContextInfoService.class).getAppkey();
    }

    public static Application getApplication3() {
        return ServiceManager.getService(IAppContextInfoService.class).getApplication();
    }

    public static int getEnvironment2() {
        return ServiceManager.getService(IAppContextInfoService.class).getEnvironment();
    }

    public static String getVersionName2() {
        return ServiceManager.getService(IAppContextInfoService.class).getVersionName();
    }

}
