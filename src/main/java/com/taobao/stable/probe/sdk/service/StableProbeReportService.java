/*
 * Abstract sink that subclasses implement to deliver a single monitor info.
 */
package com.taobao.stable.probe.sdk.service;

import com.taobao.stable.probe.sdk.monitor.info.StableProbeMonitorInfo;

public abstract class StableProbeReportService {

    public abstract void report(StableProbeMonitorInfo info);

}
