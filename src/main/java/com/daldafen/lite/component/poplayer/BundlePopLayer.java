/*
 * Boot bundle for the pop-layer component. It declares a dependency on service_account and
 * initialises PopLayerManager in syncInit. At execute level 2 it creates a TxpPopLayer and
 * initialises it with the Application obtained from IAppContextInfoService.
 */
package com.daldafen.lite.component.poplayer;

import android.app.Application;

import com.daldafen.lite.component.poplayer.pop.PopLayerManager;
import com.daldafen.lite.core.base.library.IAppContextInfoService;
import com.daldafen.lite.module.core.boot.BaseBundle;
import com.daldafen.lite.module.core.boot.ServiceManager;

public class BundlePopLayer extends BaseBundle {

    @Override
    public void dependency(String processName) {
        addDepends("service_account");
    }

    @Override
    public void execute(int level) {
        if (level == 2) {
            // Other levels do nothing, and each level-2 call creates and initialises a new
            // TxpPopLayer.
            IAppContextInfoService appContextInfoService = ServiceManager.getService(IAppContextInfoService.class);
            Application application = appContextInfoService.getApplication();
            TxpPopLayer txpPopLayer = new TxpPopLayer();
            txpPopLayer.init(application);
        }
    }

    @Override
    public void syncInit(Application application) {
        PopLayerManager.Lazy.instance.init(application);
    }

    @Override
    public String getName() {
        return "component_poplayer";
    }

    @Override
    public String[] processList() {
        return new String[0];
    }
}
