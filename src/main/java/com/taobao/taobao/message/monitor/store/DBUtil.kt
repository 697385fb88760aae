/*
 * Converts nullable Booleans to integer codes and back: true 1, false 0, null -1; any other
 * integer decodes to null.
 */
package com.taobao.taobao.message.monitor.store

class DBUtil {

    companion object {

        fun boolToInt(b: Boolean?): Int {
            return when (b) {
                true -> 1
                false -> 0
                else -> -1
            }
        }

        fun intToBool(i: Int): Boolean? {
            return when (i) {
                1 -> true
                0 -> false
                else -> null
            }
        }
    }
}
