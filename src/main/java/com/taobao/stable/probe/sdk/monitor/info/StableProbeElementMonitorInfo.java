/*
 * Monitor info for a single element, holding either a combined or an independent element depending
 * on which constructor ran. The monitor key and the root node are both derived from that element's
 * rPoint.
 */
package com.taobao.stable.probe.sdk.monitor.info;

import android.support.annotation.Keep;

import com.taobao.stable.probe.sdk.log.StableProbeLog;
import com.taobao.stable.probe.sdk.treelog.element.CombinedElement;
import com.taobao.stable.probe.sdk.treelog.element.IndependentElement;
import com.taobao.stable.probe.sdk.treelog.node.RootNode;
import com.taobao.stable.probe.sdk.treelog.service.impl.TreeLogNodeService;

@Keep
public class StableProbeElementMonitorInfo extends StableProbeMonitorInfo {

    protected CombinedElement cElement;
    protected IndependentElement iElement;


    public StableProbeElementMonitorInfo(IndependentElement independentElement) {
        iElement = independentElement;
    }

    public StableProbeElementMonitorInfo(CombinedElement combinedElement) {
        cElement = combinedElement;
    }

    public CombinedElement getCombinedElement() {
        return cElement;
    }

    public IndependentElement getIndependentElement() {
        return iElement;
    }

    @Override
    public String getMonitorCase() {
        // Prefixes the base key with the element's rPoint and eID. For example, rPoint "home", eID
        // "btn", code 3001 and sub-code 0 give "home_btn_3001_0".
        String word = super.getMonitorCase();
        // The independent element is checked first; with neither element set, the bare base key is
        // returned.
        if (iElement == null) {
            return cElement == null ? word : String.format("%s_%s_%s", cElement.rPoint, cElement.eID, word);
        } else {
            return String.format("%s_%s_%s", iElement.rPoint, iElement.eID, word);
        }
    }


    @Override
    public RootNode getRootNode() {
        // The base result, the current root node, is fetched before the try even when the lookup
        // below replaces it.
        RootNode rootNode = super.getRootNode();
        // Looks up the root by the element's rPoint; if that throws, the message is logged and the
        // current root is returned instead.
        try {
            if (iElement != null) {
                return TreeLogNodeService.getInstance().getRootNode(iElement.rPoint);
            } else {
                return cElement == null ? rootNode : TreeLogNodeService.getInstance().getRootNode(cElement.rPoint);
            }

        } catch (Exception e) {
            StableProbeLog.printLog("StableProbeElementMonitorInfo getRootNode " + e.getMessage());
        }

        return rootNode;
    }
}
