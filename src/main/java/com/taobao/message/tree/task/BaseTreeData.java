/*
 * Base payload naming the tree a task acts on and its target node id. Both are fixed at
 * construction, and the target may be null.
 */
package com.taobao.message.tree.task;

/**
 * 树数据结构基类
 *
 */
public class BaseTreeData {

    private String treeId;

    /**
     * 操作对应目标ID
     */
    private String targetNodeId;

    public BaseTreeData(String treeId, String targetNodeId) {
        this.treeId = treeId;
        this.targetNodeId = targetNodeId;
    }

    public String getTargetNodeId() {
        return targetNodeId;
    }

    public String getTreeId() {
        return treeId;
    }
}
