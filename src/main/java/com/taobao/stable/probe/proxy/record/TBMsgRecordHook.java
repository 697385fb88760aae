/*
 * Lets lifecycle hooks register monitor observers with the shared StableProbeRegistService,
 * keeping each observer ID registered at most once per hook instance. The ID list is created on
 * the first registration. Observers are skipped when they are null, have a null or empty ID, or
 * repeat an ID already seen.
 */
package com.taobao.stable.probe.proxy.record;

import com.taobao.stable.probe.sdk.monitor.observer.StableProbeMonitorObsever;
import com.taobao.stable.probe.sdk.service.StableProbeRegistService;
import com.taobao.stable.probe.sdk.treelog.life.IRootNodeLifecycle;

import java.util.ArrayList;
import java.util.List;

/**
 * 挂接统计数据
 */
public abstract class TBMsgRecordHook implements IRootNodeLifecycle {
    private List<String> obseverIDs;

    public TBMsgRecordHook() {
    }

    protected void registMonitorObsever(StableProbeMonitorObsever... obsevers) {
        if (this.obseverIDs == null) {
            this.obseverIDs = new ArrayList<>();
        }
        // The varargs form applies the same checks to each argument in order, so an ID that
        // appears twice within one call is also registered only once.
        if (obsevers.length > 0) {
            for (StableProbeMonitorObsever obsever : obsevers) {
                if (obsever != null && obsever.getID() != null && obsever.getID().length() > 0 &&
                    !this.obseverIDs.contains(obsever.getID())) {
                    this.obseverIDs.add(obsever.getID());
                    StableProbeRegistService.getInstance().registerObserver(obsever);
                }
            }
        }
    }

    protected void registMonitorObsever(StableProbeMonitorObsever obsever) {
        if (this.obseverIDs == null) {
            this.obseverIDs = new ArrayList<>();
        }

        if (obsever != null && obsever.getID() != null && obsever.getID().length() > 0 &&
            !this.obseverIDs.contains(obsever.getID())) {
            this.obseverIDs.add(obsever.getID());
            StableProbeRegistService.getInstance().registerObserver(obsever);
        }
    }
}
