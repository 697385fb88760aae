/*
 * Loads PageConfigProtocol layouts through the ConfigurableFacade selected by mIdentifier. init()
 * registers a default fetcher backed by the bundled v2 configs and prefetches two scenes. The get*
 * methods then fetch synchronously and parse the first resource's JSON. Construction reloads the
 * shared top-level targets list, which, together with sInit, decides the static valid() answer.
 * Only the chat lookup falls back to a bundled default and reports hits or misses to ChatMonitor.
 */
package com.taobao.message.chat.page

import com.alibaba.fastjson.JSON
import com.taobao.message.chat.page.chat.ChatMonitor
import com.taobao.message.chat.page.chat.PageConfigManagerV2
import com.taobao.message.container.common.custom.appfrm.JAVA8
import com.taobao.message.container.config.adapter.IDefaultFetcher
import com.taobao.message.container.config.adapter.impl.PageRequestSampling
import com.taobao.message.container.config.facade.ConfigurableFacade
import com.taobao.message.container.config.model.ResourceModel
import com.taobao.message.container.config.model.ResourceRequest
import com.taobao.message.container.config.model.Scene
import com.taobao.message.container.dynamic.model.PageConfigProtocol
import com.taobao.message.kit.config.ConfigCenterManager
import com.taobao.message.kit.util.CollectionUtil
import com.taobao.message.kit.util.MessageLog
import com.taobao.message.kit.util.TextUtils
import com.taobao.message.kit.util.ValueUtil

import io.reactivex.functions.Consumer

class PageConfigSyncable(private val mIdentifier: String) {

    private val TAG = "PageConfigSyncable"

    /**
     * Every construction overwrites the shared targets. If reading or parsing fails, the previous
     * list stays, which starts out empty.
     */
    init {
        try {
            val targetStr = ConfigCenterManager.getDataConfig("switchv2protocol", "[]")
            val targetStr2 = JSON.parseArray(targetStr)
            targets = targetStr2
        } catch (e: Exception) {
        }
    }

    /**
     * Only the first resource is read. An empty resAddress is recorded as a default miss, yet its
     * resJson is still parsed and returned when present. An empty list or empty JSON records
     * another miss and falls back to the bundled default named "mpm_chat_" + bizType, for example
     * "mpm_chat_11".
     */
    private fun getChatPageConfigFromResource(resourceModels: List<ResourceModel>, bizType: Int): PageConfigProtocol? {
        if (!CollectionUtil.isEmpty(resourceModels)) {
            val resourceModel = resourceModels[0]
            if (TextUtils.isEmpty(resourceModel.resAddress)) {
                MessageLog.e(TAG_CONFIG_4_TEST, "source_v2_default")
                ChatMonitor.failChatConfigHit("-1", "source_v2_default")
            } else {
                MessageLog.e(TAG_CONFIG_4_TEST, "source_v2_server")
                ChatMonitor.successChatConfigHit()
            }
            val pageConfigString = resourceModel.resJson
            if (!TextUtils.isEmpty(pageConfigString)) {
                return JSON.parseObject(pageConfigString, PageConfigProtocol::class.java)
            }
        }
        ChatMonitor.failChatConfigHit("-1", "source_v2_default_invalid")
        MessageLog.e(TAG_CONFIG_4_TEST, "source_v2_default")
        return PageConfigManagerV2.getV2Default("mpm_chat_" + bizType, bizType)
    }

    /**
     * Unlike the chat variant, this has no fallback: an empty list or empty JSON gives null.
     */
    private fun getSinglePageConfigFromResource(resourceModels: List<ResourceModel>): PageConfigProtocol? {
        if (!CollectionUtil.isEmpty(resourceModels)) {
            val pageConfigString = resourceModels[0].resJson
            if (!TextUtils.isEmpty(pageConfigString)) {
                return JSON.parseObject(pageConfigString, PageConfigProtocol::class.java)
            }
        }
        return null
    }

    /**
     * Fetches the chat page config of a session, falling back to the built-in default.
     *
     * @param sessionId    session id
     * @param targetId     target id
     * @param bizType      business type
     * @param useQuickChat whether the quick chat scene is requested
     */
    fun getChatPageConfig(sessionId: String, targetId: String, bizType: Int, useQuickChat: Boolean): PageConfigProtocol? {
        // These values travel as the scene's ext map, with bizType kept as an Int.
        val tmpParam: MutableMap<String, Any> = HashMap(3)
        tmpParam["sessionId"] = sessionId
        tmpParam["targetId"] = targetId
        tmpParam["bizType"] = bizType
        val configurableFacade = ConfigurableFacade.identifier(mIdentifier)
        // With bizType 3, this gives "mpm_quickchat_3" when useQuickChat is set and "mpm_chat_3"
        // otherwise.
        val scenes = listOf(Scene(if (useQuickChat) "mpm_quickchat_" + bizType else "mpm_chat_" + bizType, sessionId, tmpParam))
        // sampling scene: 4 for quick chat, 3 for chat
        val request = ResourceRequest(1, scenes, PageRequestSampling.samplingStrategy(if (useQuickChat) 4 else 3, bizType.toString()))
        // Blocks the caller until the facade returns resources.
        val resourceModels = configurableFacade.fetchSync(request)
        return getChatPageConfigFromResource(resourceModels, bizType)
    }

    /**
     * Fetches the message home page config.
     */
    fun getHomePageConfig(): PageConfigProtocol? {
        val configurableFacade = ConfigurableFacade.identifier(mIdentifier)
        // The home scene carries no id and no ext map.
        val scenes = listOf(Scene("launchHome", null, null))
        val request = ResourceRequest(1, scenes, PageRequestSampling.samplingStrategy(2, null))
        val resourceModels = configurableFacade.fetchSync(request)
        return getSinglePageConfigFromResource(resourceModels)
    }

    /**
     * Fetches the page config of a single scene.
     */
    fun getSinglePageConfig(scene: Scene): PageConfigProtocol? {
        val configurableFacade = ConfigurableFacade.identifier(mIdentifier)
        val scenes = listOf(scene)
        val request = ResourceRequest(1, scenes, PageRequestSampling.samplingStrategy(2, null))
        val resourceModels = configurableFacade.fetchSync(request)
        return getSinglePageConfigFromResource(resourceModels)
    }

    /**
     * sInit is set before the facade is initialised and before the prefetch. From then on valid()
     * can pass, whether or not the prefetch succeeds.
     */
    fun init() {
        sInit = true
        ConfigurableFacade.identifier(mIdentifier)
                .init(object : IDefaultFetcher {
                    // Each scene's ext is read as an integer bizType, defaulting to 0, to look up
                    // the bundled config.
                    override fun fetchDefault(sceneList: List<Scene>): List<ResourceModel> {
                        // build default resources from the bundled v2 page configs
                        return JAVA8.map(sceneList) { input ->
                            val pageConfig = PageConfigManagerV2.getV2Default(input.aScene, ValueUtil.getInteger(input.ext, 0))
                            // A missing bundled config becomes a null resJson, which the parse
                            // helpers treat as empty.
                            val pageConfigJson = if (pageConfig == null) null else JSON.toJSONString(pageConfig)
                            // The empty resAddress marks this as a default resource, which
                            // getChatPageConfigFromResource counts as a default miss.
                            ResourceModel(input, "", pageConfigJson, "",0,0L)
                        }
                    }
                })
        val sceneList = ArrayList<Scene>()
        sceneList.add(Scene("chat", null, null))
        sceneList.add(Scene("quickchat", null, null))
        // Prefetch results are ignored. Only errors are logged.
        ConfigurableFacade.identifier(mIdentifier).preFetch(ResourceRequest(1, sceneList, PageRequestSampling.samplingStrategy(0, null))).subscribe(Consumer<Any> { }, Consumer<Throwable> { throwable -> MessageLog.e(TAG, throwable.toString()) })
    }

    companion object {
        @JvmStatic
        fun identifier(identifier: String): PageConfigSyncable {
            // Returns a new instance on each call, so each call also re-reads targets.
            return PageConfigSyncable(identifier)
        }

        @JvmStatic
        fun valid(bizType: Int): Boolean {
            // True only when bizType is in the targets array and init() has run on some instance.
            // Otherwise the v1 source is logged.
            val valid = targets.contains(bizType) && sInit
            if (!valid) {
                MessageLog.e(TAG_CONFIG_4_TEST, "source_v1_orange")
            }
            return valid
        }

    }
}
