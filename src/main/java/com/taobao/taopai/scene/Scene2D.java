/*
 * Holds the root of a 2D scene and two indexes, and forwards time to the root node, which must be
 * set.
 */
package com.taobao.taopai.scene;

public class Scene2D
{
    public Node root;

    public int primaryIndex;

    public int secondaryIndex;

    public void setTime(float time) {
        root.setTime(time);
    }
}
