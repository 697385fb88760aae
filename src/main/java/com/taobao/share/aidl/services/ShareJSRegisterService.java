/*
 * Registers the share JS bridge: WindVane asks this service for a plugin class by name, and it
 * supplies WVSharedModule for "TBSharedModule".
 */
package com.taobao.share.aidl.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.taobao.windvane.jsbridge.IJsBridgeService;
import android.taobao.windvane.jsbridge.WVApiPlugin;

import com.daldafen.lite.commponent.share.windvane.WVSharedModule;

public class ShareJSRegisterService extends Service implements IJsBridgeService {
    public ShareJSRegisterService() {
    }

    @Override
    public Class<? extends WVApiPlugin> getBridgeClass(String name) {
        // Any other name, including null, gets null; onBind also returns null, so the service
        // cannot be bound.
        if ("TBSharedModule".equals(name)) {
            return WVSharedModule.class;
        } else {
            return null;
        }

    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
