/*
 * Identifies a configuration scene; dScene defaults to null and ext to an empty insertion-ordered
 * map.
 */
package com.taobao.message.container.config.model

data class Scene(
        /**
         * 配置场景
         */
        val aScene: String,
        /**
         * 该场景下的细分场景
         */
        var dScene: String? = null,
        /**
         * 扩展字段
         */
        var ext: Map<String, Any>? = LinkedHashMap()
)
