package com.taobao.message.tree.event;

import com.taobao.message.tree.core.model.ContentNode;

import java.util.List;

/**
 * A change of a tree: the node it is about (the parent for a change of its children) and the
 * nodes that changed.
 */
public class TreeEvent {

    private final String treeId;
    private final String nodeId;
    private final List<ContentNode> nodeList;

    public TreeEvent(String treeId, String nodeId, List<ContentNode> nodeList) {
        this.treeId = treeId;
        this.nodeId = nodeId;
        this.nodeList = nodeList;
    }

    public String getTreeId() {
        return treeId;
    }

    public String getNodeId() {
        return nodeId;
    }

    public List<ContentNode> getNodeList() {
        return nodeList;
    }
}
