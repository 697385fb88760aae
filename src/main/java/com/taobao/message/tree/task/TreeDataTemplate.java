/*
 * Factory contract that builds a tree payload of type T from a tree id and target node id.
 */
package com.taobao.message.tree.task;

public interface TreeDataTemplate<T extends BaseTreeData>{
    T make(String treeId, String targetNodeId);
}
