/*
 * Carries a node to insert into a tree. Its target node id is copied from that node's id at
 * construction, so a later setContentNode leaves the target id unchanged, and a null node fails
 * construction.
 */
package com.taobao.message.tree.task;

import com.taobao.message.tree.core.model.ContentNode;

/**
 * 添加节点数据包
 *
 */
public class AddNodeData extends BaseTreeData{
    /**
     * 要添加的节点
     */
    private ContentNode contentNode;

    public AddNodeData(String treeId, ContentNode contentNode) {
        super(treeId,contentNode.getNodeId());
        this.contentNode = contentNode;
    }

    public ContentNode getContentNode() {
        return contentNode;
    }

    public void setContentNode(ContentNode contentNode) {
        this.contentNode = contentNode;
    }
}
