/*
 * Walks nodes in depth-first preorder while holding only the next node, so no stack is needed.
 */
package com.taobao.tixel.dom;

import java.util.Iterator;

public class DepthFirstPreorderNodeIterator implements Iterator<Node> {
    private Node current;

    public DepthFirstPreorderNodeIterator(Node node) {
        current = node;
    }

    /**
     * Takes the first child, else the next sibling of the node or of its nearest ancestor. For
     * example, R with children A (which has child A1) and B yields R, A, A1, B.
     */
    static Node nextNode(Node node) {
        Node next = node.getFirstChild();
        if (null != next) {
            return next;
        }
        do {
            next = node.getNextSibling();
            if (null != next) {
                return next;
            }
            node = node.getParentNode();
        } while (null != node);
        return null;
    }

    @Override
    public boolean hasNext() {
        return null != current;
    }

    @Override
    public Node next() {
        Node next = current;
        current = nextNode(current);
        return next;
    }
}
