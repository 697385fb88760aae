/*
 * Decides whether the developer tools are enabled for an app start. A true debug flag forces them
 * on. Otherwise two things must both hold: the remote config switch reads "true" in any letter
 * case, and the start bundle describes a debug or trial scene.
 */
package com.alibaba.ariver.tools.core;

import android.os.Bundle;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.resource.api.models.AppInfoScene;

import java.util.concurrent.atomic.AtomicBoolean;

public class DefaultRVToolsConfigImpl implements RVToolsConfig {

    private AtomicBoolean debug = new AtomicBoolean(false);

    private static final String TA_RVTOOLS_GLOBAL_SWITCH = "ta_rvtools_global_switch";

    private boolean isDebugOrTrialVersion(Bundle bundle) {
        AppInfoScene scene = AppInfoScene.extractScene(bundle);
        return AppInfoScene.DEBUG == scene || AppInfoScene.TRIAL == scene;
    }

    private boolean isGlobalSwitchOn() {
        boolean result = false;
        RVConfigService configService = RVProxy.get(RVConfigService.class);
        if (configService != null) {
            // A missing config service or a missing key leaves the empty default, which counts as
            // off.
            String value = configService.getConfig(TA_RVTOOLS_GLOBAL_SWITCH, "");
            result = "true".equalsIgnoreCase(value);
        }
        return result;
    }

    @Override
    public boolean isEnable(Bundle startBundle) {
        if (debug.get()) {
            return true;
        }

        boolean result = false;
        // The global switch is checked first, so the bundle's scene is read only when the switch
        // is on.
        if (isGlobalSwitchOn() && isDebugOrTrialVersion(startBundle)) {
            result = true;
        }

        return result;
    }
}
