/*
 * Mutable bean holding an event id, page name, three string arguments and an optional string map.
 */
package com.taobao.message.bridge.weexbase.param.usertrack

class ParamCustomAdvance {
    var eventid: Int = 0
    var pageName: String? = null
    var arg1: String? = null
    var arg2: String? = null
    var arg3: String? = null
    var params: MutableMap<String, String>? = null
}
