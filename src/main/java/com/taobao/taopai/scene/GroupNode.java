package com.taobao.taopai.scene;

import java.util.ArrayList;
import java.util.List;

/**
 * A node holding child nodes in drawing order; the time goes on to every child.
 */
public class GroupNode extends Node
{
    private final ArrayList<Node> children = new ArrayList<>();

    public GroupNode() {
        super(NodeKind.GROUP);
    }

    public void addChild(Node child) {
        children.add(child);
    }

    public List<Node> getChildren() {
        return children;
    }

    @Override
    public void setTime(float time) {
        super.setTime(time);
        for (Node child : children) {
            child.setTime(time);
        }
    }
}
