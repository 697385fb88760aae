/*
 * Builds one ResourceModel per scene of a package's request, taking each address from the config
 * center group mpm_cdn_center, and hands the list to CDNDownloadNode to fill in the config text.
 * apply replaces each upstream package's models with that result before emitting the same package.
 */
package com.taobao.message.container.config.data.node

import android.util.LruCache

import com.taobao.message.container.config.data.IAsyncNode
import com.taobao.message.container.config.model.ResourceModel
import com.taobao.message.container.config.model.ResourcePackage
import com.taobao.message.container.config.model.Scene
import com.taobao.message.kit.config.ConfigCenterManager
import com.taobao.message.kit.util.TimeStamp

import io.reactivex.Observable
import io.reactivex.ObservableSource

class FetchConfigNode:IAsyncNode<ResourcePackage>, Removable {
    override fun apply(upstream: Observable<ResourcePackage>): ObservableSource<ResourcePackage> {
        return upstream.flatMap {
            batchDownload(it.request.sceneList).map {models ->
                it.models = models
                it
            }
        }
    }

    val groupName = "mpm_cdn_center"

    /**
     * 12 * 60 * 60 = 43200, which is added to the current timestamp when each model is built to
     * give its expiry.
     */
    val expireTime:Long = (12 * 60 * 60).toLong()

    private val cache = LruCache<String, ResourceModel>(50)

    override fun removeCache(sceneList: MutableList<Scene>) {
    }

    override fun removeStore(sceneList: MutableList<Scene>) {
    }

    fun batchDownload(sceneList:MutableList<Scene>):Observable<List<ResourceModel>> {
        val resCfgList = sceneList.map {scene ->
            val address = ConfigCenterManager.getConfig(groupName, scene.aScene, null)
            // The key is the address with an orange_ prefix, so an address a.json gives the key
            // orange_a.json; the model starts with no config text.
            val key = "orange_$address"
            ResourceModel(scene, address, null
                , key, 0, expireTime + TimeStamp.getCurrentTimeStamp())
        }
        //download resource config from cdn
        return CDNDownloadNode.batchDownload(resCfgList)
    }

}
