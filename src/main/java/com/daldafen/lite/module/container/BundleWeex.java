package com.daldafen.lite.module.container;

import android.app.Application;

import com.daldafen.lite.module.container.business.weex.TxpWXModalUIModule;
import com.daldafen.lite.module.core.boot.BaseBundle;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;

/**
 * Boot bundle "bundle_weex": puts the app's modal module (toasts through the app's toast service)
 * in place of weex's own "modal" module.
 */
public class BundleWeex extends BaseBundle {

    @Override
    public String getName() {
        return "bundle_weex";
    }

    @Override
    public void dependency(String name) {
        addDepends("core_base");
    }

    @Override
    public void syncInit(Application application) {
        try {
            WXSDKEngine.registerModule("modal", TxpWXModalUIModule.class);
        } catch (WXException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void execute(int stage) {
    }

    @Override
    public String[] processList() {
        return null;
    }
}
