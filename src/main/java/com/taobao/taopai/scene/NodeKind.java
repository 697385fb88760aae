package com.taobao.taopai.scene;

/**
 * What a scene node is, so that renderers can tell the nodes apart without instanceof.
 */
public enum NodeKind {
    GROUP,
    DRAWING,
    NULL
}
