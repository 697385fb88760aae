/*
 * Native-backed element that groups children under one node.
 */
package com.taobao.taopai.stage;

public class GroupElement extends Element {
    private static native long nInitialize();

    @Override
    long createHandle() {
        return nInitialize();
    }

    @Deprecated
    public void addChild(Element child) {
        appendChild(child);
    }

    // detaches all children without disposing them
    public void removeAllChildren() {
        Element child;
        // Removes children from the last one backward; the children keep their native handles and
        // must be released by whoever holds them.
        while (null != (child = getLastChild())) {
            this.removeChild(child);
        }
    }
}
