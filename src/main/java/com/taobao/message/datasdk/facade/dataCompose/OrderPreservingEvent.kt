/*
 * Immutable value pairing an event payload with its ordering version and its type code.
 */
package com.taobao.message.datasdk.facade.dataCompose

data class OrderPreservingEvent<T>(
    val version: Long,
    val eventType: Int,
    val content: T
)
