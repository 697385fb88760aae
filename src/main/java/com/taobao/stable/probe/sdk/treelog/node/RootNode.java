/*
 * Top of the log tree, holding branch nodes keyed by their branch id.
 */
package com.taobao.stable.probe.sdk.treelog.node;

import android.support.annotation.Keep;

import com.taobao.stable.probe.sdk.log.StableProbeLog;
import com.taobao.stable.probe.sdk.monitor.error.StableProbeMonitorErrorFactory;
import com.taobao.stable.probe.sdk.treelog.element.node.NodeElement;

import java.util.HashMap;
import java.util.Map;

@Keep
public class RootNode extends BaseNode {

    public Map<String, BranchNode> branchNodes;

    public RootNode(NodeElement nodeElement) {
        super(nodeElement.getRootPoint(), nodeElement.getPrevPoint(), nodeElement.getDescribe(), nodeElement.getExt());
    }

    /**
     * Reports code 1010 with this root and the requested branch id, then throws.
     */
    public BranchNode getBranchNode(String bPoint) throws Exception {
        if (branchNodes != null && branchNodes.containsKey(bPoint)) {
            return branchNodes.get(bPoint);
        }
        Exception exception = StableProbeLog.createException("RootNode Get BranchNode Null!");
        triggerReport(StableProbeMonitorErrorFactory.createNodeMonitorInfo(1010)
                .errorMessage(exception.getMessage()).param("rootNode", this).param("get_branchPoint", bPoint));
        throw exception;
    }

    /**
     * A second branch with the same bPoint is rejected, not replaced: code 1009 is reported and an
     * exception thrown, leaving the first branch in place.
     */
    public void setBranchNode(BranchNode branchNode) throws Exception {
        if (branchNodes == null) {
            branchNodes = new HashMap<>();
        }
        if (branchNodes.containsKey(branchNode.bPoint)) {
            Exception exception = StableProbeLog.createException("RootNode Set BranchNode Repeat!");
            triggerReport(StableProbeMonitorErrorFactory.createNodeMonitorInfo(1009)
                    .errorMessage(exception.getMessage()).param("rootNode", this)
                    .param("repeat_branchNode", branchNode));
            throw exception;
        } else {
            branchNodes.put(branchNode.bPoint, branchNode);
        }
    }
}
