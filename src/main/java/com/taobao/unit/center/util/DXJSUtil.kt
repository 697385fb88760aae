package com.taobao.unit.center.util

/**
 * Which js runtimes this package carries: weex (weex js of a template) and JSI (its bundle js).
 */
object DXJSUtil {

    fun hasWeex(): Boolean = hasClass("com.taobao.weex.WXSDKEngine")

    fun hasJSI(): Boolean = hasClass("com.alibaba.jsi.standard.JSEngine")

    private fun hasClass(name: String): Boolean {
        return try {
            Class.forName(name)
            true
        } catch (e: Throwable) {
            false
        }
    }
}
