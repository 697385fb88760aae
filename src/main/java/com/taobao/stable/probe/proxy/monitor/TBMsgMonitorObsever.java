/*
 * Adapts the SDK observer's callbacks to project types: each SDK element is wrapped in a new
 * TBMsgCombinedElement or TBMsgIndependentElement and passed to the matching abstract overload,
 * and its TBMsgMonitorInfo result goes back to the SDK.
 */
package com.taobao.stable.probe.proxy.monitor;

import com.taobao.stable.probe.sdk.monitor.info.StableProbeElementMonitorInfo;
import com.taobao.stable.probe.sdk.monitor.observer.StableProbeMonitorObsever;
import com.taobao.stable.probe.sdk.treelog.element.CombinedElement;
import com.taobao.stable.probe.sdk.treelog.element.IndependentElement;

public abstract class TBMsgMonitorObsever extends StableProbeMonitorObsever {
    @Override
    public StableProbeElementMonitorInfo monitorCombined(CombinedElement element) {
        return monitorCombined(new TBMsgCombinedElement(element));
    }

    @Override
    public StableProbeElementMonitorInfo monitorIndependent(IndependentElement element) {
        return monitorIndependent(new TBMsgIndependentElement(element));
    }

    /**
     * Implementations get a fresh wrapper on every SDK callback, so the wrapper's identity means
     * nothing across calls.
     */
    public abstract TBMsgMonitorInfo monitorCombined(TBMsgCombinedElement element);

    public abstract TBMsgMonitorInfo monitorIndependent(TBMsgIndependentElement element);

}
