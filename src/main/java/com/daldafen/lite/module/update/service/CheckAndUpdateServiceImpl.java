/*
 * Exposes the update module's check and init operations as a service. Both are delegated to the
 * shared DaldafenMtlUpdateManager instance, and init passes the module's AppContext.
 */
package com.daldafen.lite.module.update.service;

import com.daldafen.lite.module.update.appinfo.AppContext;
import com.daldafen.lite.module.update.library.ICheckAndUpdateService;
import com.daldafen.lite.module.update.mtlupdate.DaldafenMtlUpdateManager;

public class CheckAndUpdateServiceImpl implements ICheckAndUpdateService {
    @Override
    public void checkUpdate() {
        DaldafenMtlUpdateManager.getInstance().startUpdate();
    }

    @Override
    public void initUpdate() {
        DaldafenMtlUpdateManager.getInstance().initUpdate(AppContext.getContext());
    }
}
