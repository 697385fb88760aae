/*
 * Supplies input-menu resource data for one component in one conversation, preferring a copy
 * cached in shared preferences and otherwise making an mtop request. fetchData builds a cache key
 * and serves the cached ResourceFetcherDataWithCache while it is still fresh. Otherwise it calls
 * fetchRemoteData. A successful remote result is handed to the callback and then stored. A failed
 * one returns whatever stale cache existed, which may be null. fetchRemoteData reports each
 * failure it handles as a null result, which is what lets fetchData fall back to the cache.
 */
package com.taobao.message.x.decoration.inputmenu.resourcefetcher

import android.util.Log
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.taobao.message.kit.apmmonitor.business.base.net.CMRemoteBusiness
import com.taobao.message.kit.util.Env
import com.taobao.message.kit.util.MessageLog
import com.taobao.message.kit.util.SharedPreferencesUtil
import com.taobao.message.kit.util.TimeStamp
import com.taobao.message.x.decoration.inputmenu.resourcefetcher.mtop.MtopAlibabaChattingPlatformDynamicResourceRequest
import com.taobao.message.x.decoration.inputmenu.resourcefetcher.mtop.MtopAlibabaChattingPlatformDynamicResourceResponse
import com.taobao.message.x.decoration.inputmenu.resourcefetcher.mtop.MtopAlibabaChattingPlatformDynamicResourceResponseData
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier
import com.taobao.tao.remotebusiness.IRemoteBaseListener
import mtopsdk.mtop.domain.BaseOutDo
import mtopsdk.mtop.domain.MtopResponse

class ResourceFetcher {

    companion object {
        /**
         * Shared preferences file holding one JSON entry per cache key built by getKey.
         */
        const val SHARE_PRE_NAME = "Resource_Fetcher_Data"
        const val TAG = "ResourceFetcher"
    }

    /**
     * 获取拉取到的资源
     * @param componentTag 组件类型
     * @param conversationIdentifier 当前会话的 identifier
     * @param callback 拉取回调
     */
    fun fetchData(
        componentTag: String,
        conversationIdentifier: ConversationIdentifier,
        callback: (ResourceFetcherData?) -> Unit
    ) {
        val key = getKey(componentTag, conversationIdentifier)
        val localCache = fetchLocalData(key)
        // 如果本地有缓存，且缓存没有过期，则直接返回
        if (localCache != null && TimeStamp.getCurrentTimeStamp() - localCache.fetchTime < localCache.cacheTime) {
            callback(localCache)
            return
        }
        // 否则开始远端请求
        fetchRemoteData(
            componentTag = componentTag,
            identifier = conversationIdentifier
        ) { dataAfterFetch ->
            if (dataAfterFetch == null) {
                // 如果远端请求失败，则判断本地是否有缓存，有就返回本地的缓存，否则返回空（即请求失败）
                callback(localCache)
            } else {
                // 如果远端请求成功，则缓存最新结果并返回
                callback(dataAfterFetch)
                // Saving happens after the callback returns, so the caller gets the data before it
                // is persisted. The stored copy keeps the fetchTime set at conversion, which
                // starts a new cache window.
                saveLocalData(key, dataAfterFetch)
            }
        }
    }

    /**
     * 从远端获取数据
     */
    private fun fetchRemoteData(
        componentTag: String,
        identifier: ConversationIdentifier,
        callback: (ResourceFetcherDataWithCache?) -> Unit
    ) {
        // 发送 mtop 请求
        val request = MtopAlibabaChattingPlatformDynamicResourceRequest().apply {
            this.componentTag = componentTag
            // The context carries the conversation's target id and entity type as a JSON string,
            // the same two values getKey uses, so requests and cache entries line up per
            // conversation.
            this.context = JSONObject().apply {
                put("targetId", identifier.target.targetId)
                put("entityType", identifier.entityType)
            }.toJSONString()
            // Only the first page of up to 10 resources is requested; no further pages are fetched
            // here.
            this.offset = 0
            this.pageSize = 10
        }
        CMRemoteBusiness.build(request, Env.getTTID()).registerListener(object : IRemoteBaseListener {
            override fun onSuccess(requestType: Int, response: MtopResponse?, outDo: BaseOutDo?, requestContext: Any?) {
                if (response == null) {
                    callback(null)
                    return
                }
                // The response data is re-parsed from its JSON text into the response data class
                // before conversion.
                val dataJsonString = response.dataJsonObject.toString()
                try {
                    val result = JSON.parseObject(
                        dataJsonString,
                        MtopAlibabaChattingPlatformDynamicResourceResponseData::class.java
                    )
                    // A response without a value is reported as a failed fetch rather than as an
                    // empty result.
                    result.value?.let {
                        val dataWithCache = ResourceFetcherConvert().convertResourceFetcherDataWithCache(it)
                        callback(dataWithCache)
                    } ?: callback(null)
                } catch (e: Exception) {
                    // Parse and conversion errors are logged and reported as a failed fetch.
                    MessageLog.e(TAG, Log.getStackTraceString(e))
                    callback(null)
                }
            }

            // Business errors and system errors both report null, which makes fetchData fall back
            // to the local cache.
            override fun onError(requestType: Int, response: MtopResponse?, requestContext: Any?) {
                MessageLog.e(TAG, "onError(${requestType}_$requestContext)")
                callback(null)
            }

            override fun onSystemError(requestType: Int, response: MtopResponse?, requestContext: Any?) {
                MessageLog.e(TAG, "onSystemError(${requestType}_$requestContext")
                callback(null)
            }
        }).startRequest(MtopAlibabaChattingPlatformDynamicResourceResponse::class.java)
    }

    /**
     * 获取本地缓存的数据
     */
    private fun fetchLocalData(key: String): ResourceFetcherDataWithCache? {
        // A missing entry and unparseable JSON both return null, which fetchData treats as no
        // cache.
        val value = SharedPreferencesUtil.getStringSharedPreference(SHARE_PRE_NAME, key, null)
        var result: ResourceFetcherDataWithCache? = null
        if (value != null) {
            try {
                result = JSON.parseObject(value, ResourceFetcherDataWithCache::class.java)
            } catch (e: Exception) {
                MessageLog.e(TAG, Log.getStackTraceString(e))
            }
        }
        return result
    }

    /**
     * 保存本地数据
     */
    private fun saveLocalData(key: String, data: ResourceFetcherDataWithCache) {
        SharedPreferencesUtil.addStringSharedPreference(
            SHARE_PRE_NAME,
            key,
            JSON.toJSONString(data)
        )
    }

    /**
     * 根据会话 ID 以及原始 key 获取组合后的 key
     */
    private fun getKey(key: String, identifier: ConversationIdentifier): String {
        // The component tag, target id and entity type are joined by underscores, so each
        // component gets a separate cache entry for each conversation.
        return key + "_" + identifier.target.targetId + "_" + identifier.entityType
    }
}
