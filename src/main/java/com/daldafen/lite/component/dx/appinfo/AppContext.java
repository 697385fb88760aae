/*
 * Returns the Application held by the IAppContextInfoService from ServiceManager, looked up anew
 * on every call.
 */
package com.daldafen.lite.component.dx.appinfo;

import android.app.Application;

import com.daldafen.lite.core.base.library.IAppContextInfoService;
import com.daldafen.lite.module.core.boot.ServiceManager;

public class AppContext {

    public static Application getApplication() {
        return ServiceManager.getService(IAppContextInfoService.class).getApplication();
    }


}
