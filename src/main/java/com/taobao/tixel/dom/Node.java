package com.taobao.tixel.dom;

/**
 * A node of the document tree, linked to its parent, its siblings and its children.
 */
public interface Node {

    Node getParentNode();

    Node getFirstChild();

    Node getLastChild();

    Node getPreviousSibling();

    Node getNextSibling();

    NodeList getChildNodes();

    boolean hasChildNodes();

    void appendChild(Node newChild);

    Node insertBefore(Node newChild, Node refChild);

    void removeChild(Node oldChild);

    Node replaceChild(Node newChild, Node oldChild);

    /**
     * A shallow copy: the properties without parent, siblings or children.
     */
    Node cloneNode();
}
