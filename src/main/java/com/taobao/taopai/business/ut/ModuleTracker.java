package com.taobao.taopai.business.ut;

import com.ut.mini.UTHitBuilders;

/**
 * Reports the events of a module (publish, system, media...) rather than of a page.
 */
public abstract class ModuleTracker extends Tracker {

    public ModuleTracker() {
        this("Module_TaoPai", "");
    }

    public ModuleTracker(String moduleName, String spmCnt) {
        super(moduleName, spmCnt);
    }

    protected void sendHit(UTHitBuilders.UTHitBuilder builder) {
        defaultTracker.send(builder.build());
    }

    /**
     * Sends an event of this module that carries no more than its name.
     */
    protected void trackModuleEvent(String key) {
        sendHit(customBuilder(key));
    }
}
