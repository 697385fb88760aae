/*
 * Registers a boot bundle named "core_config" that depends on "core_base" and, at boot stage 1,
 * starts the OrangeConfig remote-config singleton with the app key, version name and environment
 * read through AppContext.
 */
package com.daldafen.lite.core.config;

import android.app.Application;

import com.daldafen.lite.core.config.appinfo.AppContext;
import com.daldafen.lite.module.core.boot.BaseBundle;
import com.taobao.orange.OConfig;
import com.taobao.orange.OrangeConfig;

public class BundleConfig extends BaseBundle {

    @Override
    public String getName() {
        return "core_config";
    }

    @Override
    public void dependency(String name) {
        // The name argument is not used; the one dependency is always core_base.
        addDepends("core_base");
    }

    @Override
    public void execute(int stage) {
        // Any other stage does nothing; the timeout argument is 5 * 1000 = 5000, and the index
        // update mode is passed as the raw value 2.
        if (stage == 1) {
            OConfig oConfig = new OConfig.Builder()
                    .setAppKey(AppContext.getAppKey())
                    .setAppVersion(AppContext.getVersionName2())
                    .setEnv(AppContext.getEnvironment2())
                    .setTime(5 * 1000)
                    .setIndexUpdateMode(2)
                    .build();
            OrangeConfig.getInstance().init(AppContext.getApplication3(), oConfig);
        }
    }

    @Override
    public String[] processList() {
        return null;
    }

    @Override
    public void syncInit(Application application) {

    }
}
