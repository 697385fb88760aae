/*
 * Value key over typeId, userId, tctp and stctp: two keys are equal only when all four fields
 * match, and hashCode folds them with the factor 31. For typeId 1 and strings "a", "b", "c" it
 * computes 1, then 31+97=128, 3968+98=4066, and 126046+99=126145.
 */
package com.taobao.taobao.message.monitor.store

class FullLinkCacheKey internal constructor(
        private val typeId: Int,
        private val userId: String,
        private val tctp: String,
        private val stctp: String) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (FullLinkCacheKey::class.java != other?.javaClass) return false

        other as FullLinkCacheKey

        if (typeId != other.typeId) return false
        if (userId != other.userId) return false
        if (tctp != other.tctp) return false
        if (stctp != other.stctp) return false

        return true
    }

    override fun hashCode(): Int {
        var result = typeId
        result = 31 * result + userId.hashCode()
        result = 31 * result + tctp.hashCode()
        result = 31 * result + stctp.hashCode()
        return result
    }

    override fun toString(): String {
        return "FullLinkCacheKey(typeId=$typeId, userId=$userId, tctp=$tctp, stctp=$stctp)"
    }
}
