package com.daldafen.lite.commponent.share;

import android.app.Application;
import android.taobao.windvane.jsbridge.WVPluginManager;

import com.daldafen.lite.commponent.share.utils.ClipUrlWatcherHook;
import com.daldafen.lite.commponent.share.utils.ClipUrlWatcherHookCenter;
import com.daldafen.lite.commponent.share.utils.ShareCleanTask;
import com.daldafen.lite.commponent.share.windvane.WVQRCodeModule;
import com.daldafen.lite.module.core.boot.BaseBundle;

/**
 * Boot bundle "commponent_share": registers the share component's WindVane plug-in, sets the
 * app's clipboard-watch hook and clears old QR-code images.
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
        ClipUrlWatcherHookCenter.getInstance().setHook(new ClipUrlWatcherHook());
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
