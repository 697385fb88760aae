package com.taobao.message.support.conversation.task;

import com.taobao.message.tree.task.BaseTreeData;

/**
 * The data of a stick task: the node of the tree whose conversation is pinned to the top or unpinned.
 */
public class StickData extends BaseTreeData {

    private final boolean stick;

    public StickData(String treeId, String targetNodeId, boolean stick) {
        super(treeId, targetNodeId);
        this.stick = stick;
    }

    public boolean isStick() {
        return stick;
    }
}
