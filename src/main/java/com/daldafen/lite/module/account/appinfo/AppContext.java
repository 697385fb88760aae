/*
 * Static shortcuts to app-wide information. Each method looks up IAppContextInfoService from
 * ServiceManager on every call and forwards to it. Nothing is cached here, so results follow
 * whatever the service currently holds.
 */
package com.daldafen.lite.module.account.appinfo;

import android.content.Context;

import com.daldafen.lite.core.base.library.IAppContextInfoService;
import com.daldafen.lite.module.core.boot.ServiceManager;

public class AppContext {
    public static String getAppKey() {
        return ServiceManager.getService(IAppContextInfoService.class).getAppkey();
    }

    public static int getEnvironment() {
        return ServiceManager.getService(IAppContextInfoService.class).getEnvironment();
    }

    /**
     * LoginStatusBroadcastReceiver reads getEnvironment on login success and hands it to
     * INetService.setMtopEnv, so a value written here feeds that step.
     */
    public static void updateEnvironment(int env) {
        ServiceManager.getService(IAppContextInfoService.class).updateEnvironment(env);
    }

    public static Context getApplication() {
        return ServiceManager.getService(IAppContextInfoService.class).getApplication();
    }

    public static String getVersionName() {
        return ServiceManager.getService(IAppContextInfoService.class).getVersionName();
    }

    public static String getTtid() {
        return ServiceManager.getService(IAppContextInfoService.class).getTTID();
    }

    public static boolean isDebug() {
        return ServiceManager.getService(IAppContextInfoService.class).isDebug();
    }

}
