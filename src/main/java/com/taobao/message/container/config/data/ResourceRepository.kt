/*
 * Serves resource models for requested scenes by combining a local store node, a remote fetch node
 * and a default node, and it deletes stored models when a matching command event arrives. Each
 * fetch path reads local models first and works out which scenes lack a match or hold expired
 * models. Only those scenes are fetched remotely, passed through the optional OpenPointProcessor
 * and inserted locally. fetchAsync and preFetch emit the merged list through an Observable, while
 * fetchSync returns local, degrade and default models at once. Switch checks can skip all of this
 * and serve defaults after clearing part of the store.
 */
package com.taobao.message.container.config.data

import android.support.annotation.Keep

import com.alibaba.fastjson.JSON
import com.taobao.message.container.common.custom.appfrm.JAVA8
import com.taobao.message.container.config.adapter.OpenPointProcessor
import com.taobao.message.container.config.data.node.FetchDefaultNode
import com.taobao.message.container.config.data.node.FetchLocalNode
import com.taobao.message.container.config.data.node.FetchRemoteNode
import com.taobao.message.container.config.data.node.Removable
import com.taobao.message.container.config.db.orm.ResourceModelPODao
import com.taobao.message.container.config.model.ResourceModel
import com.taobao.message.container.config.model.ResourceRequest
import com.taobao.message.container.config.model.Scene
import com.taobao.message.container.config.switch_.SwitchHelper
import com.taobao.message.datasdk.ext.command.Command
import com.taobao.message.datasdk.ext.command.CommandService
import com.taobao.message.kit.core.GlobalContainer
import com.taobao.message.kit.threadpool.BaseRunnable
import com.taobao.message.kit.threadpool.ThreadPoolManager
import com.taobao.message.kit.tools.event.Event
import com.taobao.message.kit.tools.event.EventListener
import com.taobao.message.kit.util.ApplicationBuildInfo
import com.taobao.message.kit.util.CollectionUtil
import com.taobao.message.kit.util.Env
import com.taobao.message.kit.util.TextUtils
import com.taobao.message.kit.util.TimeStamp

import io.reactivex.Observable

import org.greenrobot.greendao.query.WhereCondition

/**
 * The constructor registers the command listener, so each instance adds one listener to the
 * CommandService when that service is present; the nodes and the processor are only built on first
 * use.
 */
class ResourceRepository(private val identifier: String) : IResourceRepository, Removable {

    private val remoteNode by lazy { FetchRemoteNode(identifier) }
    private val localNode by lazy { FetchLocalNode(identifier) }
    private val defaultNode by lazy { FetchDefaultNode() }
    /**
     * The processor may be null; every use falls back to the unprocessed list through the elvis
     * operator.
     */
    private val processor by lazy { GlobalContainer.getInstance().get(OpenPointProcessor::class.java) }

    init {
        registerCmd()
    }

    private fun registerCmd() {
        GlobalContainer.getInstance().get(CommandService::class.java)?.apply {
            this.addEventListener(object : EventListener {
                override fun onEvent(event: Event<*>?) {
                    // Only Command content with this event type is handled, and the command must
                    // have a receiverTarget, no cvsTarget and non-empty data, which is parsed as
                    // ExpireCmd JSON.
                    if (event?.content != null
                        && event.content is Command && "1000001" == event?.type) {
                        val content = (event.content!! as Command)
                        if (content.receiverTarget != null && content.cvsTarget == null
                            && !TextUtils.isEmpty(content.data)) {
                            JSON.parseObject(content.data!!, ExpireCmd::class.java)?.apply {
                                if (!TextUtils.isEmpty(dataType)) {
                                    // The appKey, appVersion and clientSdkVersion filters each
                                    // apply only when set: an empty string or zero matches any
                                    // client, otherwise the value must equal this client's. For
                                    // example, clientSdkVersion 2 is ignored while SDK_VERSION is
                                    // 1.
                                    if (!TextUtils.isEmpty(this.appKey)
                                        && !TextUtils.equals(Env.getAppKey(null), this.appKey)) {
                                        return@apply
                                    }
                                    if (!TextUtils.isEmpty(this.appVersion)
                                        && !TextUtils.equals(ApplicationBuildInfo.getAppVersionName(), this.appVersion)) {
                                        return@apply
                                    }
                                    if (this.clientSdkVersion != 0
                                        && SDK_VERSION != this.clientSdkVersion) {
                                        return@apply
                                    }
                                    val conditions = arrayListOf<WhereCondition>()
                                    // An unrecognised dataType leaves conditions empty, so nothing
                                    // is removed. For clearBaseCache, each known page name adds
                                    // one AScene condition and other names add none.
                                    when (dataType) {
                                        CMD_CLEAR_BASE -> {
                                            JAVA8.forEach(pageList) {
                                                when (it) {
                                                    "chat" -> conditions.add(ResourceModelPODao.Properties.AScene.a("mpm_chat_"))
                                                    "launchHome" -> conditions.add(ResourceModelPODao.Properties.AScene.a("launchHome"))
                                                    "quickchat" -> conditions.add(ResourceModelPODao.Properties.AScene.a("mpm_quickchat_"))
                                                }
                                            }
                                        }
                                        CMD_CLEAR_ALL_CONVERSATION -> {
                                            conditions.addAll(listOf(ResourceModelPODao.Properties.DScene.a(),
                                                                     ResourceModelPODao.Properties.DScene.f("")))
                                        }
                                    }
                                    if (!CollectionUtil.isEmpty(conditions)) {
                                        removeByConditions(conditions)
                                    }
                                }
                            }
                        }
                    }
                }
            })
        }
    }

    /**
     * A scene counts as timed out when its model's expireTime is earlier than the current
     * timestamp or SwitchHelper reports its version as expired; for example, expireTime 100 at
     * time 150 qualifies.
     */
    private fun timeoutScene(validModels: List<ResourceModel>): List<Scene> {
        return if (CollectionUtil.isEmpty(validModels)) arrayListOf()
        else validModels.filter {
            it.expireTime < TimeStamp.getCurrentTimeStamp() || SwitchHelper.isExpireVersion(it)
        }.map { it.scene }
    }

    /**
     * Runs on the thread pool, so the caller does not wait for the local check.
     */
    override fun checkModels() {
        ThreadPoolManager.getInstance().doAsyncRun(object : BaseRunnable() {
            override fun execute() {
                localNode.checkModels()
            }
        })
    }

    override fun fetchAsync(request: ResourceRequest): Observable<List<ResourceModel>> {
        // A requested scene is fetched again unless some valid local model shares its non-null
        // dScene, so a scene with a null dScene is fetched every time unless the strategy is
        // force_local.
        val validModels = localNode.getValidModels(request.sceneList)
        val timeoutScene = request.sceneList.filter { root ->
            !validModels.any { root.dScene != null && root.dScene == it.scene.dScene }
        }
        // With force_local or nothing missing, only the local list is emitted. Otherwise remote
        // results are processed, stored before emission, and appended after the valid local
        // models.
        return if (request.fetchStrategy == "force_local" || CollectionUtil.isEmpty(timeoutScene))
            Observable.just(validModels)
        else remoteNode.fetch(ResourceRequest(request.sdkVersion, timeoutScene))
            .map { processor?.beforeStore(it) ?: it }
            .doOnNext { localNode.insertModels(it) }
            .map { validModels + it }
    }

    override fun fetchSync(request: ResourceRequest): List<ResourceModel> {
        // This switch bypasses local and remote data, clears the conditioned rows and answers only
        // from defaults.
        if (SwitchHelper.isDegradeD()) {
            localNode.removeByConditions(listOf(ResourceModelPODao.Properties.DScene.a(),
                                                ResourceModelPODao.Properties.DScene.f("")))
            return defaultNode.get(request.sceneList)
        }
        val localModels = localNode.getModels(request.sceneList)
        // scenes without any locally stored model
        val missingScene = request.sceneList.filter { root ->
            !localModels.any { root.dScene != null && root.dScene == it.scene.dScene }
        }
        // Scenes to refresh are those whose local models timed out plus those with none; timed-out
        // models still stay in the list returned by this call.
        val fetchScene = timeoutScene(localModels) + missingScene

        if (request.fetchStrategy != "force_local" && !CollectionUtil.isEmpty(
                fetchScene)) {
            // The refresh stores processed results, but the return value does not use them, and
            // its error handler is empty.
            remoteNode.fetch(ResourceRequest(request.sdkVersion, fetchScene))
                .map { processor?.beforeStore(it) ?: it }
                .subscribe({ localNode.insertModels(it) }, { })
        }
        // Scenes with no local model fall back first to degrade models matched by aScene, then to
        // defaults. For example, if X and Y are missing and only X's aScene has a degrade model,
        // defaultNode.get receives [Y].
        val degradeModels = localNode.getDegradeModels(missingScene)
        val defaultScene = missingScene.filter {
            !degradeModels.any { degrade -> degrade.scene.aScene == it.aScene }
        }
        val defaultModels = defaultNode.get(defaultScene)
        // The result order is local models, then degrade models, then defaults.
        return localModels + degradeModels + defaultModels
    }

    override fun preFetch(request: ResourceRequest): Observable<List<ResourceModel>> {
        // This switch bypasses the store and remote fetch and emits defaults for every requested
        // scene after clearing the conditioned rows.
        if (SwitchHelper.isDegradeA()) {
            localNode.removeByConditions(listOf(ResourceModelPODao.Properties.DScene.b(),
                                                ResourceModelPODao.Properties.DScene.a("")))
            return Observable.just(defaultNode.get(request.sceneList))
        }
        val degradeModels = localNode.getDegradeModels(request.sceneList)
        // Unlike fetchAsync, this matches on aScene against degrade models. The remote request
        // covers scenes with no degrade model plus scenes whose degrade model timed out.
        val timeoutScene = request.sceneList.filter { root ->
            !degradeModels.any {
                root.aScene == it.scene.aScene
            }
        }
        val timeoutModelsScene = timeoutScene(degradeModels)

        return if (request.fetchStrategy == "force_local"
            || CollectionUtil.isEmpty(timeoutScene + timeoutModelsScene))
            Observable.just(degradeModels)
        else remoteNode.fetch(ResourceRequest(request.sdkVersion, timeoutModelsScene + timeoutScene))
            .map { processor?.beforeStore(it) ?: it }
            .doOnNext { localNode.insertModels(it) }
            .map { degradeModels + it }
    }

    /**
     * This is called from the command listener as well as from outside, and it hands any
     * conditions to the local node.
     */
    fun removeByConditions(conditions: List<WhereCondition>) {
        localNode.removeByConditions(conditions)
    }

    override fun removeCache(sceneList: List<Scene>) {
        localNode.removeCache(sceneList)
    }

    override fun removeStore(sceneList: List<Scene>) {
        localNode.removeStore(sceneList)
    }

    @Keep
    class ExpireCmd {
        var dataType: String? = null
        var appVersion: String? = null
        var appKey: String? = null
        var clientSdkVersion: Int = 0
        var pageList: List<String>? = null
    }

    companion object {
        /**
         * Compared with a command's clientSdkVersion; a command with a different non-zero value is
         * ignored.
         */
        private var SDK_VERSION = 1

        /**
         * These are the dataType values the command listener acts on; it ignores any other value.
         */
        val CMD_CLEAR_BASE = "clearBaseCache"
        val CMD_CLEAR_ALL_CONVERSATION = "clearAllConversationCache"
    }
}
