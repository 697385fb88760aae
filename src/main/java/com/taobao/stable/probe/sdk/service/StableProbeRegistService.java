/*
 * Lazily created singleton that hands observers to the StableProbeMonitorService the container
 * currently holds.
 */
package com.taobao.stable.probe.sdk.service;

import com.taobao.stable.probe.sdk.core.StableProbeContainer;
import com.taobao.stable.probe.sdk.monitor.observer.StableProbeMonitorObsever;

public class StableProbeRegistService {

    private static StableProbeRegistService instance;

    public static StableProbeRegistService getInstance() {
        if (instance == null) {
            instance = new StableProbeRegistService();
        }
        return instance;
    }

    public void registerObserver(StableProbeMonitorObsever obsever) {
        // The monitor service is fetched on every call rather than cached, so registration is
        // skipped while the container has none.
        StableProbeMonitorService monitor = StableProbeContainer.getInstance().getService(StableProbeMonitorService.class);
        if (monitor != null && obsever != null) {
            monitor.registerObserver(obsever);
        }
    }

}
