/*
 * Looks up the IAppContextInfoService through ServiceManager on every call and returns its
 * Application; nothing is cached here.
 */
package com.daldafen.lite.biz.msg.utils;

import android.app.Application;

import com.daldafen.lite.core.base.library.IAppContextInfoService;
import com.daldafen.lite.module.core.boot.ServiceManager;

public class AppContext {

    public static Application getApplication2() {
        return ServiceManager.getService(IAppContextInfoService.class).getApplication();
    }
}
