/*
 * Static accessors for app settings. Each getter looks up the app context info service from
 * ServiceManager and returns its app key, Application, environment or ttid. Nothing is cached, so
 * every call asks the service again. BundlePush reads these values to initialise the ACCS channel
 * and the Agoo agent.
 */
package com.daldafen.lite.module.push.push.appinfo;

import android.app.Application;

import com.daldafen.lite.core.base.library.IAppContextInfoService;
import com.daldafen.lite.module.core.boot.ServiceManager;

public class AppContext {
    public static String getAppKey() {
        IAppContextInfoService contextInfoService = ServiceManager.getService(IAppContextInfoService.class);
        return contextInfoService.getAppkey();
    }

    public static Application getApplication() {
        IAppContextInfoService contextInfoService = ServiceManager.getService(IAppContextInfoService.class);
        return contextInfoService.getApplication();
    }

    public static int getEnvironment() {
        IAppContextInfoService contextInfoService = ServiceManager.getService(IAppContextInfoService.class);
        return contextInfoService.getEnvironment();
    }

    public static String getTtid() {
        IAppContextInfoService contextInfoService = ServiceManager.getService(IAppContextInfoService.class);
        return contextInfoService.getTTID();
    }
}
