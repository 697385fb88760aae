/*
 * Holds config keys, JS type codes (0 JS, 1 WEEX, -1 none), a log tag and debug set true.
 */
package com.taobao.unit.center.renderattrs

object DXJSConstant {
    const val ALLOW_JSI_ID = "allow_jsi_id"
    const val CLOSE_BUNDLEJS = "close_bundlejs"
    const val JS_ONAPPEAR_EVENT_TIMEGAP = "js_onappear_event_timegap"
    const val JSTYPE_JS = 0
    const val JSTYPE_WEEX = 1
    const val JSTYPE_NONE = -1
    const val TAG: String = "cbq@dxjs"
    const val debug: Boolean = true
}
