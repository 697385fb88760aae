/*
 * Payload for a node change. The target node id is fixed at construction, while the changed object
 * stays null until setObject is called.
 */
package com.taobao.message.tree.task;

public class ChangeNodeData extends BaseTreeData {

    /**
     * 改节点目标对象
     */
    private Object object;

    public ChangeNodeData(String treeId, String targetNodeId) {
        super(treeId, targetNodeId);
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}
