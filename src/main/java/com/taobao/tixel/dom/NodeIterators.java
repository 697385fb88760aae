/*
 * Factory for a depth-first preorder iterator starting at the given node.
 */
package com.taobao.tixel.dom;

import java.util.Iterator;

public class NodeIterators {
    public static Iterator<Node> preorderIterator(final Node node) {
        return new DepthFirstPreorderNodeIterator(node);
    }
}
