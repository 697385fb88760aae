/*
 * Template that builds plain BaseTreeData from a tree id and target node id, with no
 * subclass-specific fields.
 */
package com.taobao.message.tree.task;

public class SimpleTaskDataTemplate implements TreeDataTemplate<BaseTreeData> {
    @Override
    public BaseTreeData make(String treeId, String targetNodeId) {
        return new BaseTreeData(treeId,targetNodeId);
    }
}
