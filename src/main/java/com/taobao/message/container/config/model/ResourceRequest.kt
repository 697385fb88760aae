package com.taobao.message.container.config.model

/**
 * 以此为单元请求配置
 */
data class ResourceRequest(
        val sdkVersion: Int,
        val sceneList: List<Scene>,
        /**
         * 获取配置策略
         */
        val fetchStrategy: String = "remote_while_invalid_local"
)
