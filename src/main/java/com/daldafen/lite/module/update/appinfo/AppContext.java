package com.daldafen.lite.module.update.appinfo;

import android.app.Application;
import android.content.Context;

import com.daldafen.lite.core.base.library.IAppContextInfoService;
import com.daldafen.lite.module.core.boot.ServiceManager;

/**
 * App information for the update module, read from IAppContextInfoService on each call, so the
 * service must be registered before these methods run.
 */
public class AppContext {

    public static Context getContext() {
        IAppContextInfoService service = ServiceManager.getService(IAppContextInfoService.class);
        Application application = service.getApplication();
        return application;
    }

    public static String getTTID() {
        IAppContextInfoService service = ServiceManager.getService(IAppContextInfoService.class);
        return service.getTTID();
    }
}
