/*
 * Abstract factory that turns an error code plus a failing node, combined element or independent
 * element into monitor info. Subclasses must build all three kinds of info. The two process hooks
 * return their argument unchanged unless overridden, which gives subclasses one place to adjust
 * info after it is built.
 */
package com.taobao.stable.probe.sdk.service;

import com.taobao.stable.probe.sdk.monitor.info.StableProbeElementMonitorInfo;
import com.taobao.stable.probe.sdk.monitor.info.StableProbeNodeMonitorInfo;
import com.taobao.stable.probe.sdk.treelog.element.CombinedElement;
import com.taobao.stable.probe.sdk.treelog.element.IndependentElement;
import com.taobao.stable.probe.sdk.treelog.element.node.NodeElement;
import com.taobao.stable.probe.sdk.treelog.node.RootNode;

public abstract class StableProbeErrorService {
    public abstract StableProbeNodeMonitorInfo createNodeErrorInfo(int code, NodeElement element, RootNode root);

    public abstract StableProbeElementMonitorInfo createCombinedErrorInfo(int code, CombinedElement element);

    public abstract StableProbeElementMonitorInfo createIndependentErrorInfo(int code, IndependentElement element);

    public StableProbeNodeMonitorInfo processNodeInfo(StableProbeNodeMonitorInfo info) {
        return info;
    }

    public StableProbeElementMonitorInfo processElementInfo(StableProbeElementMonitorInfo info) {
        return info;
    }
}
