/*
 * Registers the container's WindVane JS bridge plug-ins during the sync boot stage. Each call maps
 * the name that page scripts use to a plug-in class. Only core_base is declared as a dependency,
 * and execute does no work.
 */
package com.daldafen.lite.module.container;

import android.app.Application;
import android.taobao.windvane.jsbridge.WVPluginManager;

import com.alibaba.security.realidentity.jsbridge.RP;
import com.daldafen.lite.module.container.business.windvane.WVNativeApi;
import com.daldafen.lite.module.container.business.windvane.WVOpenWindowApi;
import com.daldafen.lite.module.container.business.windvane.WVTxpBaseInterface;
import com.daldafen.lite.module.container.business.windvane.WVWebAppInterface;
import com.daldafen.lite.module.core.boot.BaseBundle;
import com.taobao.android.performances.eventlog.api.TraceLogJSBridge;
import com.taobao.android.performances.scenelog.SceneLogJSBridge;

/**
 * Boot bundle "bundle_windvane": registers the container's WindVane plug-ins, each under its class
 * name, so the app's pages can call them.
 */
public class BundleWindvane extends BaseBundle {

    @Override
    public String getName() {
        return "bundle_windvane";
    }

    @Override
    public void dependency(String name) {
        addDepends("core_base");
    }

    @Override
    public void syncInit(Application application) {
        // These names are string literals. Renaming a class does not change the name pages call,
        // and changing a string breaks every page that uses the old one.
        WVPluginManager.registerPlugin("WVTxpBaseInterface", WVTxpBaseInterface.class);
        WVPluginManager.registerPlugin("WVOpenWindowApi", WVOpenWindowApi.class);
        WVPluginManager.registerPlugin("WVNativeApi", WVNativeApi.class);
        WVPluginManager.registerPlugin("WVWebAppInterface", WVWebAppInterface.class);
        // the trace and scene log bridges and the real-person verification bridge, likewise
        WVPluginManager.registerPlugin(TraceLogJSBridge.JS_BRIDGE_SDK_NAME, TraceLogJSBridge.class);
        WVPluginManager.registerPlugin("SceneLogJSBridge", SceneLogJSBridge.class);
        WVPluginManager.registerPlugin("RP", RP.class);
    }

    /**
     * No stage-specific work; the plug-ins are registered in syncInit.
     */
    @Override
    public void execute(int stage) {
    }

    @Override
    public String[] processList() {
        return null;
    }
}
