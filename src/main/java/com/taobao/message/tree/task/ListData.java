/*
 * Payload for listing nodes, passing the term number through as the target node id.
 */
package com.taobao.message.tree.task;

/**
 * 节点列表数据，term
 *
 */
public class ListData extends BaseTreeData {

    public ListData(String treeId, String termNo) {
        super(treeId, termNo);
    }
}
