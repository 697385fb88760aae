package com.daldafen.lite.module.container;

import android.app.Application;

import com.daldafen.lite.module.container.config.ContainerConfig;
import com.daldafen.lite.module.core.boot.BaseBundle;

/**
 * Boot bundle "service_container": follows the remote "txp_base" switch that sends mini-apps to the
 * older windmill container (ContainerConfig's degrade flag).
 */
public class BundleContainer extends BaseBundle {

    @Override
    public String getName() {
        return "service_container";
    }

    @Override
    public void dependency(String name) {
        addDepends("core_base");
        addDepends("core_config");
    }

    @Override
    public void syncInit(Application application) {
        ContainerConfig.getInstance().syncDegradeConfig();
    }

    @Override
    public void execute(int stage) {
    }

    @Override
    public String[] processList() {
        return null;
    }
}
