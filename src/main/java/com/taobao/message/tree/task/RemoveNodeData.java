/*
 * Payload for removing a node, identified by tree id and target node id.
 */
package com.taobao.message.tree.task;

public class RemoveNodeData extends BaseTreeData{


    public RemoveNodeData(String treeId, String targetNodeId) {
        super(treeId, targetNodeId);
    }

}
