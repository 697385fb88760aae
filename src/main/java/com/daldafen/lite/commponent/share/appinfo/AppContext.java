/*
 * Static helpers that look up IAppContextInfoService from ServiceManager on every call and forward
 * to it, so the service must be registered before any of them runs; nothing is cached here.
 */
package com.daldafen.lite.commponent.share.appinfo;

import android.app.Application;
import android.content.Context;

import com.daldafen.lite.core.base.library.IAppContextInfoService;
import com.daldafen.lite.module.core.boot.ServiceManager;

public class AppContext {

    public static Application getApplication(){
        IAppContextInfoService service = ServiceManager.getService(IAppContextInfoService.class);
        return service.getApplication();
    }


    /**
     * An Application is a Context, so this returns the same object as getApplication.
     */
    public static Context getContext(){
        return getApplication();
    }

    public static boolean isDebug(){
        IAppContextInfoService service = ServiceManager.getService(IAppContextInfoService.class);
        return service.isDebug();
    }

    public static String getTTID(){
        IAppContextInfoService service = ServiceManager.getService(IAppContextInfoService.class);
        return service.getTTID();
    }
}
