package com.taobao.message.tree.facade;

import com.taobao.message.tree.core.model.ContentNode;

/**
 * The tree's data as the screens hold it.
 */
public class NodeDataProvider {

    /**
     * A screen model that stands for a tree node.
     */
    public interface INeedContentNode {
        ContentNode getContentNode();
    }
}
