/*
 * Constants for the JSI layer: business name and version, log tag, debug flag and three context
 * type labels.
 */
package com.taobao.message.kit.jsi.constant

object JSIConstant {
    const val BIZ_NAME = "message"
    const val BIZ_VERSION = "1.0"
    const val TAG = "cbq@jsi"
    const val debug = false

    object Type{
        const val TYPE_CARD = "MSG_CARD"
        const val TYPE_PAGE = "MSG_PAGE"
        const val TYPE_LOGIC = "MSG_LOGIC"
    }

}
