package com.taobao.tixel.dom;

/**
 * The children of a node, in order.
 */
public interface NodeList extends Iterable<Node> {

    int getLength();

    Node item(int index);
}
