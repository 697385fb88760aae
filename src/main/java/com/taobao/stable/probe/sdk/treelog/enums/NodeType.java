/*
 * Three node kinds, declared in the order Root, Branch, Leaf, with no extra data.
 */
package com.taobao.stable.probe.sdk.treelog.enums;

/**
 * 节点类型：根、枝、叶
 */
public enum NodeType {
    Root,
    Branch,
    Leaf
}
