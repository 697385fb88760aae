/*
 * Abstract core service resolved from StableProbeContainer. It accepts raw records and elements,
 * reports monitor info, turns independent and combined elements into element monitor info, and
 * attaches observers to a root node. StableProbeProviderProxy forwards root records and elements
 * here, and the element classes send their validation errors to report.
 */
package com.taobao.stable.probe.sdk.service;

import com.taobao.stable.probe.sdk.monitor.info.StableProbeElementMonitorInfo;
import com.taobao.stable.probe.sdk.monitor.info.StableProbeMonitorInfo;
import com.taobao.stable.probe.sdk.monitor.observer.StableProbeDAIObsever;
import com.taobao.stable.probe.sdk.treelog.element.CombinedElement;
import com.taobao.stable.probe.sdk.treelog.element.IndependentElement;
import com.taobao.stable.probe.sdk.treelog.element.record.BaseElement;
import com.taobao.stable.probe.sdk.treelog.enums.NodeType;
import com.taobao.stable.probe.sdk.treelog.node.RootNode;

import java.util.Map;

public abstract class StableProbeService {

    public abstract void report(StableProbeMonitorInfo info);

    public abstract void reportElement(BaseElement element);

    public abstract void reportRecord(NodeType rootType, Map<String, Object> param);

    public abstract StableProbeElementMonitorInfo processIndependentElement(IndependentElement element) throws Exception;

    public abstract StableProbeElementMonitorInfo processCombinedElement(CombinedElement element) throws Exception;

    public abstract void registerDAIObserver(RootNode root, StableProbeDAIObsever observer);

}
