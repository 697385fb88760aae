/*
 * An abstract base for monitors identified by getID. Subclasses judge either an independent or a
 * combined element and return their verdict as a StableProbeElementMonitorInfo.
 */
package com.taobao.stable.probe.sdk.monitor.observer;

import com.taobao.stable.probe.sdk.monitor.info.StableProbeElementMonitorInfo;
import com.taobao.stable.probe.sdk.treelog.element.CombinedElement;
import com.taobao.stable.probe.sdk.treelog.element.IndependentElement;

/**
 * 元素的监控者：按元素ID登记，判断一个独立或组合打点是否正常
 */
public abstract class StableProbeMonitorObsever {

    public abstract String getID();

    public abstract StableProbeElementMonitorInfo monitorIndependent(IndependentElement element);

    public abstract StableProbeElementMonitorInfo monitorCombined(CombinedElement element);
}
