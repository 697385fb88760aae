/*
 * Builds and looks up the node tree. createNode accepts any node element, and three typed methods
 * create root, branch or leaf nodes. Root nodes are kept by key, and one of them can be marked
 * current and fetched later. Only createNode declares no checked exception.
 */
package com.taobao.stable.probe.sdk.treelog.service;

import com.taobao.stable.probe.sdk.treelog.element.node.NodeElement;
import com.taobao.stable.probe.sdk.treelog.node.RootNode;

/**
 * 创建和查找节点树的节点
 */
public interface ITreeLogNodeService {
    void createNode(NodeElement element);

    void createRootNode(NodeElement element) throws Exception;

    void createBranchNode(NodeElement element) throws Exception;

    void createLeafNode(NodeElement element) throws Exception;

    RootNode getCurrentRootNode() throws Exception;

    void setCurrentRootNode(String key) throws Exception;

    RootNode getRootNode(String key) throws Exception;

    boolean removeRootNode(String key) throws Exception;
}
