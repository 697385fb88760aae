/*
 * Holds the description of one log-tree node before a node object is built from it. The
 * constructor chosen fixes the node type by how many ids it gets: root id only, root plus branch,
 * or root plus branch plus leaf. Setters then add the optional description, sub-root id, parent id
 * and extension entries. ElementFactory fills it from a parameter map, and RootNode, BranchNode
 * and LeafNode copy its values through the getters in their constructors.
 */
package com.taobao.stable.probe.sdk.treelog.element.node;

import android.support.annotation.Keep;

import com.taobao.stable.probe.sdk.treelog.enums.NodeType;

import java.util.HashMap;
import java.util.Map;

@Keep
public class NodeElement {
    private NodeType nodeType;
    private String rPoint; //当前节点标识
    /**
     * Starts as an empty string rather than null, so getSubRootPoint returns null only if a caller
     * passes null to the setter.
     */
    private String rSubPoint = "";//子节点标识
    private String bPoint;//Branch及leaf节点有值
    private String lPoint;//leaf节点有值
    private String describe;//业务描述
    public boolean invalid; //是否无效
    private Map<String, Object> ext;//扩展
    private String prevPoint; //直接父节点点标识

    /**
     * Sets only the invalid flag; nodeType and every id stay null.
     */
    public NodeElement(boolean invalid) {
        this.invalid = invalid;
    }

    //根节点初始化
    public NodeElement(String rPoint) {
        this.rPoint = rPoint;
        this.nodeType = NodeType.Root;
    }

    //分支节点初始化
    public NodeElement(String rPoint, String bPoint) {
        this.rPoint = rPoint;
        this.bPoint = bPoint;
        this.nodeType = NodeType.Branch;
    }

    //叶子节点初始化
    public NodeElement(String rPoint, String bPoint, String lPoint) {
        this.rPoint = rPoint;
        this.bPoint = bPoint;
        this.lPoint = lPoint;
        this.nodeType = NodeType.Leaf;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    /**
     * Creates the map on first use; putting an existing key overwrites the earlier value.
     */
    public void setExt(String key, Object value) {
        if (this.ext == null) {
            this.ext = new HashMap<>();
        }
        this.ext.put(key, value);
    }

    public void setSubRootPoint(String rSubPoint) {
        this.rSubPoint = rSubPoint;
    }

    public void setPrevPoint(String prevPoint) {
        this.prevPoint = prevPoint;
    }

    /**
     * Merges into the current map instead of replacing it, so entries from the argument win on key
     * clashes and the argument map itself is not kept; a null argument makes putAll throw
     * NullPointerException.
     */
    public void setExt(Map<String, Object> ext) {
        if (this.ext == null) {
            this.ext = new HashMap<>();
        }
        this.ext.putAll(ext);
    }

    public String getRootPoint() {
        return rPoint;
    }

    public String getSubRootPoint() {
        return rSubPoint;
    }

    public String getBranchPoint() {
        return bPoint;
    }

    public String getLeafPoint() {
        return lPoint;
    }

    public String getDescribe() {
        return describe;
    }

    public String getPrevPoint() {
        return prevPoint;
    }

    /**
     * Returns the internal map, or null if no entry was ever set, so changes the caller makes are
     * seen here.
     */
    public Map<String, Object> getExt() {
        return ext;
    }

    public NodeType getNodeType() {
        return nodeType;
    }

}
