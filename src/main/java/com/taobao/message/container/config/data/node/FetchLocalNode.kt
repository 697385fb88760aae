/*
 * Serves resource models from local storage, with a 50-entry LRU cache keyed by scene name in
 * front of a DAO looked up from ModuleManager by identifier. Reads check the cache first and ask
 * the DAO only for scenes that missed. What the DAO returns is then put back into the cache.
 * Inserts and removals touch the cache and the DAO together. If no DAO is registered, the DAO
 * steps are skipped and reads return only cached models.
 */
package com.taobao.message.container.config.data.node

import android.util.LruCache

import com.taobao.message.container.config.base.ModuleManager
import com.taobao.message.container.config.data.IAsyncNode
import com.taobao.message.container.config.data.INode
import com.taobao.message.container.config.db.orm.ResourceModelDAO
import com.taobao.message.container.config.model.ResourceModel
import com.taobao.message.container.config.model.ResourcePackage
import com.taobao.message.container.config.model.Scene
import com.taobao.message.container.config.switch_.SwitchHelper
import com.taobao.message.kit.util.CollectionUtil
import com.taobao.message.kit.util.TextUtils
import com.taobao.message.kit.util.TimeStamp

import io.reactivex.Observable
import io.reactivex.ObservableSource

import org.greenrobot.greendao.query.WhereCondition

class FetchLocalNode(private val identifier: String) : IAsyncNode<ResourcePackage>, INode<ResourcePackage>,
    Removable {

    /**
     * Keys are a scene's dScene, or its aScene when dScene is empty. Degraded reads look up by
     * aScene, so a model cached under its dScene misses there and is reloaded from the DAO.
     */
    private val cache = LruCache<String, ResourceModel>(50)

    private val dao: ResourceModelDAO? =
        ModuleManager.get(ResourceModelDAO::class.java, identifier)

    /**
     * Each upstream package becomes a deferred local lookup, so the lookup runs only when it is
     * subscribed.
     */
    override fun apply(upstream: Observable<ResourcePackage>): ObservableSource<ResourcePackage> {
        return upstream.flatMap { pkg ->
            Observable.defer(fetchLocalPackage(this, pkg))
        }
    }

    fun checkModels() {
        dao?.checkExpireModels()
    }

    fun getDegradeModels(sceneList: List<Scene>): List<ResourceModel> {
        return getModelsImpl(sceneList, true)
    }

    fun getModels(sceneList: List<Scene>): List<ResourceModel>? {
        return getModelsImpl(sceneList, false)
    }

    fun getValidModels(sceneList: List<Scene>): List<ResourceModel>? {
        return getModelsImpl(sceneList, false,true)
    }

    /**
     * The cache is filled first, then the whole list is persisted. A later model with the same key
     * replaces an earlier one in the cache.
     */
    fun insertModels(list: List<ResourceModel>) {
        list.forEach {
            val key = if (TextUtils.isEmpty(it.scene.dScene)) {
                it.scene.aScene
            } else it.scene.dScene
            cache.put(key, it)
        }
        dao?.addModels(list)
    }

    fun removeByConditions(conditions: List<WhereCondition>) {
        // An empty list changes nothing. Otherwise the whole cache is cleared, because it cannot
        // be filtered by DAO conditions.
        if (!conditions.isEmpty()) {
            cache.evictAll()
            dao?.removeModelsByConditions(conditions)
        }
    }

    override fun removeCache(sceneList: List<Scene>) {
        sceneList.forEach {
            val key = if (!it.dScene.isNullOrEmpty()) it.dScene else it.aScene
            cache.remove(key)
        }
    }

    override fun removeStore(sceneList: List<Scene>) {
        removeCache(sceneList)
        dao?.removeModelsByScene(sceneList)
    }

    /**
     * When degrade is true, the key is aScene instead of dScene and the DAO gets false instead of
     * true as its second argument. isCheckValid is passed through unchanged. Always returns a
     * non-null list, which is empty for an empty scene list.
     */
    private fun getModelsImpl(
        sceneList: List<Scene>,
        degrade: Boolean,
        isCheckValid: Boolean = false
    ): List<ResourceModel> {
        if (CollectionUtil.isEmpty(sceneList)) {
            return ArrayList()
        }
        val result = ArrayList<ResourceModel>()
        val leftSceneList = ArrayList<Scene>()
        sceneList.forEach {
            val model = cache.get(if (degrade) it.aScene else it.dScene)
            if (model != null) {
                if (model.expireTime < TimeStamp.getCurrentTimeStamp()) {
                    result.add(model)
                } else {
                    result.add(model)
                }
            } else {
                leftSceneList.add(it)
            }
        }
        var resultList: List<ResourceModel>? = null
        if (degrade) {
            resultList = dao?.getModels(leftSceneList, false, isCheckValid)
            resultList?.forEach {
                cache.put(it.scene.aScene, it)
            }
        } else {
            resultList = dao?.getModels(leftSceneList, true, isCheckValid)
            resultList?.forEach {
                cache.put(it.scene.dScene, it)
            }
        }
        resultList?.also {
            result.addAll(it)
        }
        val finalResult = ArrayList<ResourceModel>()
        // check version or expired
        val expiredList = ArrayList<ResourceModel>()

        var needClean = false
        // Force-expired models are left out of the result. Even one such model clears the whole
        // cache and deletes every flagged model's scene from the DAO.
        result.forEach {
            if (SwitchHelper.isForceExpireVersion(it)) {
                needClean = true
                expiredList.add(it)
            } else {
                finalResult.add(it)
            }
        }
        if (needClean) {
            cache.evictAll()
            dao?.removeModelsByScene(ArrayList<Scene>(expiredList.size).apply {
                expiredList.forEach {
                    add(it.scene)
                }
            })
        }
        return finalResult
    }

    /**
     * Returns 0 when the DAO gives a non-null list for the request's scenes, and 1 when it gives
     * null or no DAO is registered.
     */
    override fun exec(pkg: ResourcePackage): Int {
        if (dao?.getModels(pkg.request.sceneList,true)!=null) {
            return 0
        }
        return 1
    }
}
