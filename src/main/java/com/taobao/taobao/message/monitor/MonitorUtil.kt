/*
 * Maps the Env type to the monitor's environment code and makes random UUID strings used as log
 * ids.
 */
package com.taobao.taobao.message.monitor

import com.taobao.message.kit.util.Env
import java.util.UUID

object MonitorUtil {

    fun getEnvType(): Int? {
        // Env type 0 gives 2, 1 gives 1, and any other value gives 0.
        return when (Env.getType()) {
            0 -> {
                EVET_TYPE_DEV
            }
            1 -> {
                EVET_TYPE_DAILY
            }
            else -> {
                EVET_TYPE_ONLINE
            }
        }
    }

    private const val EVET_TYPE_DEV = 2
    private const val EVET_TYPE_DAILY = 1
    private const val EVET_TYPE_ONLINE = 0

    fun generateUuid(): String {
        return UUID.randomUUID().toString()

    }
}
