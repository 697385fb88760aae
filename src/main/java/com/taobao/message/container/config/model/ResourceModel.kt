package com.taobao.message.container.config.model

/**
 * 配置项最小单元
 */
data class ResourceModel (
        val scene: Scene,
        /**
         * 配置项地址
         */
        val resAddress: String,
        /**
         * 配置项内容
         */
        var resJson: String?,
        /**
         * 配置项的唯一标识
         */
        val identity: String,
        /**
         * 配置项版本
         */
        val version: Int,
        /**
         * 过期时间
         */
        val expireTime: Long
)
