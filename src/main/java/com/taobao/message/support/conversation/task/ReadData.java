package com.taobao.message.support.conversation.task;

import com.taobao.message.tree.task.BaseTreeData;

/**
 * The data of a read task: the node of the tree whose conversations are marked read.
 */
public class ReadData extends BaseTreeData {

    public ReadData(String treeId, String targetNodeId) {
        super(treeId, targetNodeId);
    }
}
