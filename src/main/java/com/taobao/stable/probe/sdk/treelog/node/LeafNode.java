/*
 * Leaf of the log tree: it copies the shared node fields plus the branch and leaf ids from its
 * NodeElement, and holds no child map.
 */
package com.taobao.stable.probe.sdk.treelog.node;

import android.support.annotation.Keep;

import com.taobao.stable.probe.sdk.treelog.element.node.NodeElement;

@Keep
public class LeafNode extends BaseNode {

    public String bPoint;
    public String lPoint;

    public LeafNode(NodeElement nodeElement) {
        super(nodeElement.getRootPoint(), nodeElement.getPrevPoint(), nodeElement.getDescribe(), nodeElement.getExt());
        this.bPoint = nodeElement.getBranchPoint();
        this.lPoint = nodeElement.getLeafPoint();
    }
}
