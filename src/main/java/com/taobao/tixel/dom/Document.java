package com.taobao.tixel.dom;

/**
 * Owns a tree of elements and creates its nodes by interface type.
 */
public interface Document {

    Element getDocumentElement();

    <T extends Node> T createNode(Class<T> type);

    /**
     * Takes a node made elsewhere into this document: it is detached from its old parent.
     */
    <T extends Node> T adoptNode(T node);
}
