/*
 * Gives each log an id, a map for upload, and colour output settings.
 */
package com.taobao.taobao.message.monitor.model

interface ILog {
    fun logId(): String
    fun toUploadJson(): Map<String, Any>
    /**
     * 是否需要输出带颜色的字体
     */
    fun isColor(): Boolean

    /**
     * 获取颜色的key
     */
    fun getColorKey(): String
}
