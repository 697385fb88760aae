/*
 * Pairs each foreground transition with a fixed Int value, 1 or 2.
 */
package com.taobao.unit.center.sync.tool

enum class ForegroundEvent(val value : Int){
    BACK_2_FORE(1),
    FORE_2_BACK(2)
}
