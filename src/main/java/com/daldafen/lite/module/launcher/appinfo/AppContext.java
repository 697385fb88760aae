/*
 * Each getter looks up IAppContextInfoService on every call. getContext returns the Application,
 * typed as a Context.
 */
package com.daldafen.lite.module.launcher.appinfo;

import android.content.Context;

import com.daldafen.lite.core.base.library.IAppContextInfoService;
import com.daldafen.lite.module.core.boot.ServiceManager;

/**
 * Static shortcuts to IAppContextInfoService for the launcher module.
 */
public class AppContext {

    public static Context getContext() {
        return ServiceManager.getService(IAppContextInfoService.class).getApplication();
    }

    public static String getProcessName() {
        return ServiceManager.getService(IAppContextInfoService.class).getProcessName();
    }

    /**
     * 摇一摇打开环境切换页，只在debug包中开启
     */
    public static boolean isShakeEnabled() {
        // Returns the same value as isDebug(), so shake detection follows the debug flag.
        return ServiceManager.getService(IAppContextInfoService.class).isDebug();
    }

    public static boolean isDebug() {
        return ServiceManager.getService(IAppContextInfoService.class).isDebug();
    }
}
