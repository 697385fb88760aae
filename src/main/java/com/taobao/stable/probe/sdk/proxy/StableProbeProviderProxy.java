/*
 * Static entry points that forward root records and elements to the StableProbeService held by
 * StableProbeContainer. The service is looked up on first use and cached in a static field. While
 * the container returns no service, each call retries the lookup and quietly drops its input, as
 * it also does for null input.
 */
package com.taobao.stable.probe.sdk.proxy;

import com.taobao.stable.probe.sdk.core.StableProbeContainer;
import com.taobao.stable.probe.sdk.service.StableProbeService;
import com.taobao.stable.probe.sdk.treelog.element.record.BaseElement;
import com.taobao.stable.probe.sdk.treelog.enums.NodeType;

import java.util.HashMap;
import java.util.Map;

public class StableProbeProviderProxy {
    /**
     * Shared by both report paths; it stays null until the container can supply a service.
     */
    private static StableProbeService spService;

    public static void reportRoot(HashMap<String, Object> param) {
        if (param != null) {
            report(NodeType.Root, param);
        }
    }

    private static void report(NodeType type, Map<String, Object> param) {
        if (spService == null) {
            spService = StableProbeContainer.getInstance().getService(StableProbeService.class);
        }
        if (spService != null && param != null) {
            spService.reportRecord(type, param);
        }
    }

    public static void reportElement(BaseElement element) {
        if (spService == null) {
            spService = StableProbeContainer.getInstance().getService(StableProbeService.class);
        }
        if (spService != null && element != null) {
            spService.reportElement(element);
        }
    }
}
