/*
 * Keeps items in insertion order and passes each one to a callback when playBack2 runs. Playback
 * does not remove items, and an empty list logs nothing.
 */
package com.taobao.taobao.message.monitor

import com.taobao.message.kit.util.MessageLog

class MonitorManagerInitWaitList<T> {

    private val list = ArrayList<T>()

    fun add(t: T) {
        list.add(t)
    }

    fun playBack2(action: (t: T) -> Unit) {
        if (list.isNotEmpty()) {
            MessageLog.i(TAG, "playBack($list)")
            list.forEach {
                action(it)
            }
        }
    }

    private val TAG = "MonitorManager"
}
