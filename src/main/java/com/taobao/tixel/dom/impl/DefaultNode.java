/*
 * Tree node whose children form a doubly linked list: each node stores its parent, both siblings,
 * its first and last child, and a child count. It is also its own NodeList, so item walks the list
 * and iterator follows the sibling links. appendChild and replaceChild detach an already attached
 * newChild first, while insertBefore rejects one.
 */
package com.taobao.tixel.dom.impl;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.tixel.dom.Node;
import com.taobao.tixel.dom.NodeList;

import java.io.Serializable;
import java.util.Iterator;

/**
 * support clonable
 */
public class DefaultNode implements Node, NodeList, Serializable, Cloneable {
    private DefaultNode parentNode;
    private DefaultNode previousSibling;
    private DefaultNode nextSibling;
    private DefaultNode firstChild;
    private DefaultNode lastChild;
    /**
     * Cached so getLength and hasChildNodes need no walk; updated on append, insert and remove.
     */
    private int childCount;

    @Override
    public void appendChild(@NonNull final Node newChild) {
        DefaultNode node = (DefaultNode) newChild;
        DefaultNode parent = node.parentNode;
        if (null != parent) {
            parent.removeChild(node);
        }
        // With an empty list, the new node becomes both ends and the count restarts at 1.
        if (null == this.firstChild) {
            this.firstChild = node;
            this.lastChild = node;
            this.childCount = 1;
        }
        else {
            this.lastChild.nextSibling = node;
            node.previousSibling = this.lastChild;
            this.lastChild = node;
            this.childCount += 1;
        }
        node.parentNode = this;
    }

    /**
     * The link getters here carry serialize = false, so fastjson does not write the tree links or
     * the child list.
     */
    @Override
    @JSONField(serialize = false)
    public Node getFirstChild() {
        return firstChild;
    }

    @Override
    @JSONField(serialize = false)
    public Node getLastChild() {
        return lastChild;
    }

    @Override
    @JSONField(serialize = false)
    public int getLength() {
        return childCount;
    }

    @Override
    @JSONField(serialize = false)
    public Node getNextSibling() {
        return nextSibling;
    }

    @Override
    @JSONField(serialize = false)
    public Node getParentNode() {
        return parentNode;
    }

    @Override
    @JSONField(serialize = false)
    public boolean hasChildNodes() {
        return childCount > 0;
    }

    @Override
    public Node insertBefore(final Node newChild, final Node refChild) {
        DefaultNode node = (DefaultNode) newChild;
        DefaultNode ref = (DefaultNode) refChild;
        if (this != ref.parentNode) {
            throw new IllegalArgumentException("the reference node is not a child");
        }

        if (null != node.parentNode) {
            throw new IllegalArgumentException("the node is already attached");
        }

        DefaultNode previous = ref.previousSibling;
        if (null == previous) {
            this.firstChild = node;
        } else {
            previous.nextSibling = node;
            node.previousSibling = previous;
        }
        node.parentNode = this;
        node.nextSibling = ref;
        ref.previousSibling = node;
        childCount += 1;

        return node;
    }

    @Override
    public Node item(int index) {
        DefaultNode node = this.firstChild;
        for (int cnt = 0; cnt < index && null != node; cnt++) {
            node = node.nextSibling;
        }
        return node;
    }

    @Override
    public Iterator<Node> iterator() {
        return new ChildIterator(firstChild);
    }

    @Override
    public void removeChild(final Node oldChild) {
        DefaultNode node = (DefaultNode) oldChild;
        if (this != node.parentNode) {
            throw new IllegalArgumentException("the track is not a child");
        }
        DefaultNode previous = node.previousSibling;
        DefaultNode next = node.nextSibling;
        if (null != previous) {
            previous.nextSibling = next;
        } else {
            firstChild = next;
            if (null != firstChild) {
                firstChild.previousSibling = null;
            }
        }
        if (null != next) {
            next.previousSibling = previous;
        } else {
            lastChild = previous;
            if (null != lastChild) {
                lastChild.nextSibling = null;
            }
        }
        node.parentNode = null;
        node.nextSibling = null;
        node.previousSibling = null;
        this.childCount -= 1;
    }

    @Override
    public Node replaceChild(@NonNull final Node newChild, @NonNull final Node oldChild) {
        DefaultNode node = (DefaultNode) newChild;
        DefaultNode oldNode = (DefaultNode) oldChild;

        if (oldNode == node) {
            throw new IllegalArgumentException("current and replacement are the same");
        }
        if (this != oldNode.parentNode) {
            throw new IllegalArgumentException("not a child");
        }
        // Detaches newChild before oldNode's siblings are read, because that removal rewires them
        // when newChild is adjacent.
        DefaultNode parent = node.parentNode;
        if (null != parent) {
            parent.removeChild(node);
        }

        oldNode.parentNode = null;
        node.parentNode = this;

        node.previousSibling = oldNode.previousSibling;
        if (null != oldNode.previousSibling) {
            oldNode.previousSibling.nextSibling = node;
        } else {
            firstChild = node;
        }

        node.nextSibling = oldNode.nextSibling;
        if (null != oldNode.nextSibling) {
            oldNode.nextSibling.previousSibling = node;
        } else {
            lastChild = node;
        }

        oldNode.previousSibling = null;
        oldNode.nextSibling = null;

        return oldNode;
    }

    @Override
    protected DefaultNode clone() throws CloneNotSupportedException {
        DefaultNode node = (DefaultNode) super.clone();
        node.lastChild = null;
        node.previousSibling = null;
        node.parentNode = null;
        return node;
    }

    @Override
    public DefaultNode cloneNode() {
        try {
            DefaultNode node = clone();
            node.parentNode = null;
            node.previousSibling = null;
            node.nextSibling = null;
            node.firstChild = null;
            node.lastChild = null;
            node.childCount = 0;
            return node;
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    @JSONField(serialize = false)
    public DefaultNode getPreviousSibling() {
        return previousSibling;
    }

    @Override
    @JSONField(serialize = false)
    public NodeList getChildNodes() {
        // The node is its own child list, so the returned list reflects later changes.
        return this;
    }

    private static class ChildIterator implements Iterator<Node> {
        private DefaultNode nextNode;

        public ChildIterator(DefaultNode nextNode) {
            this.nextNode = nextNode;
        }

        @Override
        public boolean hasNext() {
            return null != nextNode;
        }

        @Override
        public Node next() {
            DefaultNode node = nextNode;
            nextNode = node.nextSibling;
            return node;
        }
    }
}
