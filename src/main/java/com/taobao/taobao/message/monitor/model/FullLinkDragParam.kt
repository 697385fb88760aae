/*
 * Immutable holder of full-link drag parameters, answering the IDragParam calls getUid and
 * notifyId from userId and the private notifyId.
 */
package com.taobao.taobao.message.monitor.model

/**
 * @Description :串联模式参数
 */
class FullLinkDragParam(
        val dragType: Int,
        val sourceId: String?,
        val userId: String,
        val startTime: Long,
        val endTime: Long,
        private val notifyId: String?
) : IDragParam {
    override fun getUid(): String {
        return userId
    }

    override fun notifyId(): String? {
        return notifyId
    }

}
