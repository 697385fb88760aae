/*
 * Caps a linked list at cacheSize: add appends at the tail and, once the size exceeds the limit,
 * drops the oldest element from the head.
 */
package com.taobao.message.kit.collection

import java.util.LinkedList

/**
 * @description
 * 先进先出的列表
 */
/**
 * @param cacheSize 最大值
 */
class FIFOList<V>(private val cacheSize: Int) : LinkedList<V>() {

    override fun add(value: V): Boolean {
        super.add(value)
        // With cacheSize 2, adding a, b, c leaves b, c.
        if (super.size > cacheSize) {
            super.removeFirst()
        }
        return true
    }

    override val size: Int
        get() = super.size

    override fun removeAt(index: Int): V {
        return super.removeAt(index)
    }

}
