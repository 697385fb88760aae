/*
 * Mutable bean holding an event id, component, type and page names, three string arguments and an
 * optional string map.
 */
package com.taobao.message.bridge.weexbase.param.usertrack

class ParamCommitut {
    var comName: String? = null
    var type: String? = null
    var pageName: String? = null
    var eventid: Int = 0
    var arg1: String? = null
    var arg2: String? = null
    var arg3: String? = null
    var params: MutableMap<String, String>? = null
}
