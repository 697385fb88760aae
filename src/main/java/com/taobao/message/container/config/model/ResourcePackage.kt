/*
 * Pairs a request with its models, which may be null or reassigned.
 */
package com.taobao.message.container.config.model

data class ResourcePackage(
        val request: ResourceRequest,
        var models: List<ResourceModel>?
)
