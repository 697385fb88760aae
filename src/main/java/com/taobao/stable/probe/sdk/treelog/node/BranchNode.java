/*
 * Branch of the log tree: it keeps the branch id from its NodeElement and holds its leaf nodes
 * keyed by leaf id.
 */
package com.taobao.stable.probe.sdk.treelog.node;

import android.support.annotation.Keep;

import com.taobao.stable.probe.sdk.log.StableProbeLog;
import com.taobao.stable.probe.sdk.monitor.error.StableProbeMonitorErrorFactory;
import com.taobao.stable.probe.sdk.treelog.element.node.NodeElement;

import java.util.HashMap;
import java.util.Map;

@Keep
public class BranchNode extends BaseNode {

    public String bPoint;
    public Map<String, LeafNode> leafNodes;

    public BranchNode(NodeElement nodeElement) {
        super(nodeElement.getRootPoint(), nodeElement.getPrevPoint(), nodeElement.getDescribe(), nodeElement.getExt());
        this.bPoint = nodeElement.getBranchPoint();
    }

    /**
     * Reports code 1012 with this branch and the requested leaf id, then throws.
     */
    public LeafNode getLeafNode(String lPoint) throws Exception {
        if (leafNodes != null && leafNodes.containsKey(lPoint)) {
            return leafNodes.get(lPoint);
        }
        Exception exception = StableProbeLog.createException("BranchNode Get LeafNode Null!");
        triggerReport(StableProbeMonitorErrorFactory.createNodeMonitorInfo(1012)
                .errorMessage(exception.getMessage()).param("branchNode", this).param("get_leafPoint", lPoint));
        throw exception;
    }

    /**
     * Rejects rather than replaces a leaf whose lPoint is already present, reporting code 1011
     * before throwing. The map is a HashMap, so leaves keep no insertion order.
     */
    public void setLeafNode(LeafNode leafNode) throws Exception {
        if (leafNodes == null) {
            leafNodes = new HashMap<>();
        }
        if (leafNodes.containsKey(leafNode.lPoint)) {
            Exception exception = StableProbeLog.createException("BranchNode Set LeafNode Repeat!");
            triggerReport(StableProbeMonitorErrorFactory.createNodeMonitorInfo(1011)
                    .errorMessage(exception.getMessage()).param("branchNode", this)
                    .param("repeat_leafNode", leafNode));
            throw exception;
        } else {
            leafNodes.put(leafNode.lPoint, leafNode);
        }
    }
}
