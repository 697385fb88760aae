package com.taobao.message.tree.core.model;

import java.util.HashMap;
import java.util.Map;

/**
 * One node of a message tree: its id, its parent, the view map the screens show, the computed map
 * of the tree's own flags and the object it stands for (a conversation, a folder).
 */
public class ContentNode {

    private String nodeId;
    private String parentId;
    private Map<String, Object> viewMap = new HashMap<>();
    private Map<String, Object> computedMap = new HashMap<>();
    private Object object;

    public ContentNode(String nodeId, String parentId, Object object) {
        this.nodeId = nodeId;
        this.parentId = parentId;
        this.object = object;
    }

    public String getNodeId() {
        return nodeId;
    }

    public String getParentId() {
        return parentId;
    }

    public Map<String, Object> getViewMap() {
        return viewMap;
    }

    public void setViewMap(Map<String, Object> viewMap) {
        this.viewMap = viewMap;
    }

    public Map<String, Object> getComputedMap() {
        return computedMap;
    }

    public Object getObject() {
        return object;
    }
}
