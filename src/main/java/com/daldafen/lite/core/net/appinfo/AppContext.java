/*
 * Static shortcuts to app-wide facts such as the debug flag, TTID, version name, package name and
 * Context, each read on every call from the IAppContextInfoService that ServiceManager returns,
 * with nothing cached here.
 */
package com.daldafen.lite.core.net.appinfo;

import android.content.Context;

import com.daldafen.lite.core.base.library.IAppContextInfoService;
import com.daldafen.lite.module.core.boot.ServiceManager;

public class AppContext {
    public static boolean isDebug() {
        return ServiceManager.getService(IAppContextInfoService.class).isDebug();
    }

    public static String getTTID() {
        return ServiceManager.getService(IAppContextInfoService.class).getTTID();
    }

    public static String getVersionName() {
        return ServiceManager.getService(IAppContextInfoService.class).getVersionName();
    }

    public static String getPackageName() {
        return ServiceManager.getService(IAppContextInfoService.class).getApplication().getPackageName();
    }

    /**
     * Returns the Application object, so the Context lives as long as the app rather than any
     * single screen.
     */
    public static Context getContext() {
        return ServiceManager.getService(IAppContextInfoService.class).getApplication();
    }
}
