/*
 * Gives hint code the application Context by asking the service registry for the app-context info
 * service and returning its application.
 */
package com.taobao.daldafen.hint.appinfo;

import android.content.Context;

import com.daldafen.lite.core.base.library.IAppContextInfoService;
import com.daldafen.lite.module.core.boot.ServiceManager;

public class AppContext {
    public static Context getContext() {
        return ServiceManager.getService(IAppContextInfoService.class).getApplication();
    }
}
