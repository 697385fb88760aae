package com.taobao.taopai.scene;

/**
 * The node that stands in a scene where a node could not be made: it draws nothing.
 */
public final class NullNode extends Node
{
    public static final NullNode INSTANCE = new NullNode();

    private NullNode() {
        super(NodeKind.NULL);
    }
}
