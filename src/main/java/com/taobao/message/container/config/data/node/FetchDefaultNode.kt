/*
 * Fills a package's models from the IDefaultFetcher registered in ModuleManager, either directly
 * through exec or inside a stream through apply.
 */
package com.taobao.message.container.config.data.node

import com.taobao.message.container.config.adapter.IDefaultFetcher
import com.taobao.message.container.config.base.ModuleManager
import com.taobao.message.container.config.data.IAsyncNode
import com.taobao.message.container.config.data.INode
import com.taobao.message.container.config.model.ResourceModel
import com.taobao.message.container.config.model.ResourcePackage
import com.taobao.message.container.config.model.Scene

import io.reactivex.Observable
import io.reactivex.ObservableSource

/**
 * description:
 *          1. get from sdk default config
 *
 */
class FetchDefaultNode():INode<ResourcePackage>,IAsyncNode<ResourcePackage> {

    /**
     * Returns an empty list both when no fetcher is registered and when the fetcher returns null.
     */
    fun get(scenes: MutableList<Scene>):List<ResourceModel> {
        ModuleManager.get(IDefaultFetcher::class.java)?.fetchDefault(scenes)?.let {
            return it
        }
        return emptyList()
    }

    /**
     * Returns 1 after replacing the models, or 2 when no fetcher is registered, in which case the
     * models are left as they were.
     */
    override fun exec(pkg: ResourcePackage): Int {
        val fetcher = ModuleManager.get(IDefaultFetcher::class.java)
        return if (fetcher != null){
            pkg.models = fetcher.fetchDefault(pkg.request.sceneList)
            1
        }else {
            2
        }

    }

    override fun apply(upstream: Observable<ResourcePackage>): ObservableSource<ResourcePackage> {
        return upstream.flatMap {
            // The status from exec is discarded; the same package is emitted whether or not a
            // fetcher was found.
            Observable.just(exec(it)).map { _ -> it }
        }
    }
}
