/*
 * Monitor info about a tree node element. The monitor key is prefixed with the node type and the
 * points down to that node. The root node either comes from rootNode(...) or is fetched lazily as
 * the current root and cached.
 */
package com.taobao.stable.probe.sdk.monitor.info;

import android.support.annotation.Keep;

import com.taobao.stable.probe.sdk.treelog.element.node.NodeElement;
import com.taobao.stable.probe.sdk.treelog.node.RootNode;

@Keep
public class StableProbeNodeMonitorInfo extends StableProbeMonitorInfo {

    private RootNode rootNode;
    private NodeElement nodeElement;

    public StableProbeNodeMonitorInfo(NodeElement nodeElement) {
        this.nodeElement = nodeElement;
    }


    @Override
    public String getMonitorCase() {
        String word = super.getMonitorCase();

        // A null element, as from createNodeMonitorInfo, leaves the base key unchanged.
        if (nodeElement != null) {
            // Deeper node types add more points. For example, a Branch with root point "r" and
            // branch point "b" and code 1010 gives the node type's string form followed by
            // "_r_b_1010_0".
            switch (nodeElement.getNodeType()) {
                case Root:
                    word = String.format("%s_%s_%s", String.valueOf(nodeElement.getNodeType()), nodeElement.getRootPoint(), word);
                    break;
                case Branch:
                    word = String.format("%s_%s_%s_%s", String.valueOf(nodeElement.getNodeType()), nodeElement.getRootPoint(), nodeElement.getBranchPoint(), word);
                    break;
                case Leaf:
                    word = String.format("%s_%s_%s_%s_%s", String.valueOf(nodeElement.getNodeType()), nodeElement.getRootPoint(), nodeElement.getBranchPoint(), nodeElement.getLeafPoint(), word);
                    break;
                default:
                    break;
            }
        }

        return word;
    }

    @Override
    public RootNode getRootNode() {
        // Caches the first non-null lookup; a null result is retried on the next call.
        if (rootNode == null) {
            rootNode = super.getRootNode();
        }
        return rootNode;
    }

    /**
     * Setting null here re-enables the lazy lookup of the current root.
     */
    public StableProbeNodeMonitorInfo rootNode(RootNode rootNode) {
        this.rootNode = rootNode;
        return this;
    }

}
