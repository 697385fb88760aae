/*
 * Keeps a registry of root nodes keyed by the concatenation of an element's root point and
 * sub-root point, and grows each root's tree by attaching branch nodes to roots and leaf nodes to
 * branches. createNode is the dispatching entry point: it picks the creation method from the
 * element's node type and logs any failure instead of throwing it. A root must therefore be
 * created before its branches, and a branch before its leaves, because each lookup throws when the
 * parent is missing. The map and the current root are state shared through the single instance
 * returned by getInstance.
 */
package com.taobao.stable.probe.sdk.treelog.service.impl;

import com.taobao.stable.probe.sdk.log.StableProbeLog;
import com.taobao.stable.probe.sdk.treelog.element.node.NodeElement;
import com.taobao.stable.probe.sdk.treelog.node.BaseNode;
import com.taobao.stable.probe.sdk.treelog.node.BranchNode;
import com.taobao.stable.probe.sdk.treelog.node.LeafNode;
import com.taobao.stable.probe.sdk.treelog.node.RootNode;
import com.taobao.stable.probe.sdk.treelog.service.ITreeLogNodeService;

import java.util.HashMap;
import java.util.Map;

/** 
 * @desc 节点树实现类、
 * | rootNode | ------------ branchNode | leafNode
 */
public class TreeLogNodeService implements ITreeLogNodeService {

    // 实例
    private static TreeLogNodeService instance;

    // 节点根数组
    private Map<String,RootNode> rootNodes = new HashMap<>();
    // 当前节点根
    private RootNode currentRootNode;

    /**
     * 获取节点服务类实例
     * 
     * @return TreeLogNodeService
     */
    public static TreeLogNodeService getInstance() {

        // Built lazily on the first call; every later call returns the same object, so all callers
        // share one rootNodes map.
        if (instance == null) {
            instance = new TreeLogNodeService();
        }
        return instance;
    }

    /**
     * 创建分支节点
     * 
     * @param NodeElement element
     */
    @Override
    public void createBranchNode(NodeElement element) throws Exception {

        // The key is plain string concatenation, e.g. root point "A" and sub-root point "1" give
        // "A1"; getRootNode throws when no root was created under that key, so creation stops
        // here.
        RootNode rootNode = this.getRootNode(element.getRootPoint() + element.getSubRootPoint());
        if (rootNode == null) {
            throw StableProbeLog.createException("TreeLogNodeService Create BranchNode The RootNode NULL!");
        }
        // 结构就只长发，不回头
        rootNode.setBranchNode(new BranchNode(element));
        StableProbeLog.printJson("TreeLogNodeService createBranchNode rootNode : ", rootNode);
    }

    /**
     * 创建叶子节点
     * 
     * @param NodeElement element
     */
    @Override
    public void createLeafNode(NodeElement element) throws Exception {

        RootNode rootNode = this.getRootNode(element.getRootPoint() + element.getSubRootPoint());
        if (rootNode == null) {
            throw StableProbeLog.createException("TreeLogNodeService Create LeafNode The RootNode NULL!");
        }
        // 根据分支节点的KEY
        BranchNode branchNode = rootNode.getBranchNode(element.getBranchPoint());
        // The branch is found by the element's branch point within the root, so a Branch element
        // with that point must have been created earlier.
        if (branchNode == null) {
            throw StableProbeLog.createException("TreeLogNodeService Create LeafNode The BranchNode NULL!");
        }
        // 结构就只长发，不回头
        branchNode.setLeafNode(new LeafNode(element));
        StableProbeLog.printJson("TreeLogNodeService createLeafNode rootNode : ", rootNode);
    }

    /**
     * 创建节点
     * 
     * @param NodeElement element
     */
    @Override
    public void createNode(NodeElement element) {

        StableProbeLog.printLog("TreeLogNodeService createNode element : " + element);

        try {

            // Root, Branch and Leaf each go to their own creator and any other type is ignored;
            // exceptions the creators throw are only logged below, so callers never see a failure.
            switch (element.getNodeType()) {
                case Root:
                    this.createRootNode(element);
                    break;
                case Branch:
                    this.createBranchNode(element);
                    break;
                case Leaf:
                    this.createLeafNode(element);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            StableProbeLog.printLog("TreeLogNodeService createNode : " + e.getMessage());
        }
    }

    /**
     * 创建根节点
     * 
     * @param NodeElement element
     */
    @Override
    public void createRootNode(NodeElement element) throws Exception {

        String key = element.getRootPoint() + element.getSubRootPoint();
        // A second root under the same key is refused, so a root must be removed before its key
        // can be reused.
        if (rootNodes.containsKey(key)) {
            throw StableProbeLog.createException("TreeLogNodeService Create RootNode Repeat!");
        }
        // The root that is current before this call becomes the predecessor: its rPoint is stored
        // on the new element, or an empty string for the very first root.
        BaseNode node = currentRootNode;
        // 存储上一个点位.
        element.setPrevPoint(node != null ? node.rPoint : "");
        rootNodes.put(key, new RootNode(element));
        // The new root replaces the current one; this lookup cannot fail because the key was just
        // put.
        this.setCurrentRootNode(key);
        StableProbeLog.printJson("TreeLogNodeService createRootNode cRootNode : ", currentRootNode);
    }

    /**
     * 获取当前根节点
     * 
     * @return RootNode
     */
    @Override
    public RootNode getCurrentRootNode() throws Exception {
        if (currentRootNode == null) {
            throw StableProbeLog.createException("TreeLogNodeService Get Current RootNode Null!");
        }
        return currentRootNode;
    }

    /**
     * 获取根节点
     * 
     * @param String key
     */
    @Override
    public RootNode getRootNode(String key) throws Exception {
        RootNode node;
        if ((node = rootNodes.get(key)) == null) {
            throw StableProbeLog.createException("TreeLogNodeService Get RootNode Null!");
        }
        return node;
    }

    /**
     * 移除根节点，表明生命周期结束
     * 
     * @param String key
     */
    @Override
    public boolean removeRootNode(String key) throws Exception {
        // Returns true or throws, never false; currentRootNode keeps its reference even when it is
        // the root removed here.
        if (!rootNodes.containsKey(key) || rootNodes.remove(key) == null) {
            throw StableProbeLog.createException("TreeLogNodeService Remove RootNode Fail!");
        }
        return true;
    }

    /**
     * 设置当前根节点
     * 
     * @param String key
     */
    @Override
    public void setCurrentRootNode(String key) throws Exception {

        RootNode node;
        if ((node = rootNodes.get(key)) == null) {
            throw StableProbeLog.createException("TreeLogNodeService Set Current RootNode Null!");
        }
        currentRootNode = node;
    }

}
