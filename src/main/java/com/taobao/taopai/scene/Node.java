package com.taobao.taopai.scene;

/**
 * A node of a 2D scene: placed at (x, y) in its parent and active from its in point to its out
 * point (in seconds). setTime moves the scene on and works out which nodes are active.
 */
public abstract class Node
{
    public final NodeKind kind;

    public boolean active = true;

    public float in = 0;

    public float out = Float.MAX_VALUE;

    public float x;

    public float y;

    protected Node(NodeKind kind) {
        this.kind = kind;
    }

    public void setTime(float time) {
        active = time >= in && time <= out;
    }
}
