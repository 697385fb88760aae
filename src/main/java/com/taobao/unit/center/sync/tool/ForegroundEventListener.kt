package com.taobao.unit.center.sync.tool

/**
 * Told when the app comes to the foreground or goes to the background.
 */
interface ForegroundEventListener {
    fun onEvent(event: ForegroundEvent)
}
