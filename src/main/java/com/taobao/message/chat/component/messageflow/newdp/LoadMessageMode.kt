/*
 * Names two message loading modes, NORMAL and SPECIFIC_RANGE, for callers to choose between.
 */
package com.taobao.message.chat.component.messageflow.newdp

enum class LoadMessageMode{
    NORMAL,//æ­£å¸¸æ¨¡å¼
    SPECIFIC_RANGE //æŒ‡å®šèŒƒå›´
}
