/*
 * Decides whether the tools are on for an app start: a runtime override set through enableRVTool
 * wins, otherwise the global config switch must be on and the start parameters must carry a debug
 * or trial scene.
 */
package com.alibaba.ariver.tools;

import android.os.Bundle;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.resource.api.models.AppInfoScene;

import java.util.concurrent.atomic.AtomicBoolean;

public class DefaultRVToolsConfigImpl implements RVToolsConfig {

    /**
     * Starts false; once set true, isEnable returns true without reading config or scene.
     */
    private AtomicBoolean enabled = new AtomicBoolean(false);

    @Override
    public boolean isEnable(Bundle startParams) {
        if (enabled.get()) {
            return true;
        }
        return isGlobalSwitchOn() && isDebugOrTrial(startParams);
    }

    @Override
    public void enableRVTool(boolean enable) {
        this.enabled.set(enable);
    }

    private boolean isDebugOrTrial(Bundle startParams) {
        AppInfoScene scene = AppInfoScene.extractScene(startParams);
        return AppInfoScene.DEBUG == scene || AppInfoScene.TRIAL == scene;
    }

    private boolean isGlobalSwitchOn() {
        RVConfigService configService = RVProxy.get(RVConfigService.class);
        // A missing config service counts as switch off, and the key itself defaults to false.
        return configService!= null && configService.getConfigBoolean("ta_rvtools_global_switch", false);
    }

    @Override
    public boolean rethrowWhenInitFailed() {
        return true;
    }
}
