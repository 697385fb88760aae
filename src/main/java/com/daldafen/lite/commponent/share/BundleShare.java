package com.daldafen.lite.commponent.share;

import android.app.Application;
import android.taobao.windvane.jsbridge.WVPluginManager;

import com.daldafen.lite.commponent.share.appinfo.AppContext;
import com.daldafen.lite.commponent.share.utils.ClipUrlWatcherHook;
import com.daldafen.lite.commponent.share.utils.ClipUrlWatcherHookCenter;
import com.daldafen.lite.commponent.share.utils.ShareCleanTask;
import com.daldafen.lite.commponent.share.utils.TxpNavHook;
import com.daldafen.lite.commponent.share.windvane.WVQRCodeModule;
import com.daldafen.lite.commponent.share.windvane.WVSharedModule;
import com.daldafen.lite.module.core.boot.BaseBundle;
import com.taobao.android.nav.Nav;
import com.taobao.share.copy.ClipUrlWatcherControl;

/**
 * Boot bundle "commponent_share": registers the share component's WindVane plug-ins (QR code, share menu) and its Nav hook
 * (share, mini-app and weex links open in the app's containers), sets the app's clipboard-watch
 * hook and the context back-flow reports go out with, and clears old QR-code images.
 */
public class BundleShare extends BaseBundle {

    @Override
    public String getName() {
        return "commponent_share";
    }

    @Override
    public void dependency(String name) {
        addDepends("core_base");
    }

    @Override
    public void syncInit(Application application) {
        WVPluginManager.registerPlugin("WVQRCodeModule", WVQRCodeModule.class);
        WVPluginManager.registerPlugin("WVSharedModule", WVSharedModule.class);
        ClipUrlWatcherHookCenter.getInstance().setHook(new ClipUrlWatcherHook());
        ClipUrlWatcherControl.q().b(application);
        ClipUrlWatcherControl.q().a(AppContext.getTTID());
        Nav.registerHooker(new TxpNavHook(), 0);
    }

    @Override
    public void execute(int stage) {
        if (stage == 1) {
            ShareCleanTask.cleanExpiredFiles();
        }
    }

    @Override
    public String[] processList() {
        return null;
    }
}
