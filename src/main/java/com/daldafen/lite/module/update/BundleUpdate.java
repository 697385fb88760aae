package com.daldafen.lite.module.update;

import android.app.Application;

import com.daldafen.lite.module.core.boot.BaseBundle;
import com.daldafen.lite.module.update.mtlupdate.DaldafenMtlUpdateManager;

/**
 * Boot bundle "service_update": sets up the update runtime, which must be ready before an update
 * check (ICheckAndUpdateService.checkUpdate) runs.
 */
public class BundleUpdate extends BaseBundle {

    @Override
    public String getName() {
        return "service_update";
    }

    @Override
    public void dependency(String name) {
        addDepends("core_base");
    }

    @Override
    public void syncInit(Application application) {
        DaldafenMtlUpdateManager.getInstance().initUpdate(application);
    }

    @Override
    public void execute(int stage) {
    }

    @Override
    public String[] processList() {
        return null;
    }
}
