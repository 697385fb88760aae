/*
 * A LinkedList that removes entries from its head before each add or addAll, so its size stays
 * within maxSize and the newest entries are the ones kept.
 */
package com.taobao.taobao.message.monitor.store

import java.util.LinkedList

internal class BoundedLinkedList<E>(private val maxSize: Int) : LinkedList<E>() {

    // Drops the oldest entries so that spaceRequired new ones fit within maxSize
    private fun evictToFit(spaceRequired: Int) {
        if (size + spaceRequired > maxSize) {
            // For example, with maxSize 200, size 198 and an addAll of 5: 198 + 5 - 200 = 3 head
            // entries are removed. minOf caps the count at the current size.
            val numToEvict = minOf(size, size + spaceRequired - maxSize)
            for (i in 0..numToEvict - 1) {
                remove()
            }
        }
    }

    override fun add(element: E): Boolean {
        evictToFit(1)
        return super.add(element)
    }

    override fun addAll(elements: Collection<E>): Boolean {
        evictToFit(elements.size)
        return super.addAll(elements)
    }
}
