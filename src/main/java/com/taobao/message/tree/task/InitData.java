/*
 * Payload for tree initialization; it names only the tree and leaves the target node id null.
 */
package com.taobao.message.tree.task;

/**
 * 初始化操作数据包
 *
 */
public class InitData extends BaseTreeData{

    public InitData(String treeId) {
        super(treeId,null);
    }
}
