/*
 * Fetches resource models from a remote fetcher registered in ModuleManager and passes them
 * through CDNDownloadNode. Only the first scene of a request decides the call: a non-empty dScene
 * uses fetchResource, otherwise a non-empty aScene uses preFetchResource. Anything else, such as
 * an empty scene list, becomes an error. apply writes the models into the package and stores them
 * in the DAO for identifier, while fetch returns the downloaded list and stores nothing.
 */
package com.taobao.message.container.config.data.node

import android.text.TextUtils

import com.taobao.message.container.config.adapter.IRemoteFetcher
import com.taobao.message.container.config.base.ModuleManager
import com.taobao.message.container.config.data.IAsyncNode
import com.taobao.message.container.config.db.orm.ResourceModelDAO
import com.taobao.message.container.config.model.ResourceModel
import com.taobao.message.container.config.model.ResourcePackage
import com.taobao.message.container.config.model.ResourceRequest

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer

class FetchRemoteNode(private val identifier: String) : IAsyncNode<ResourcePackage> {

    private fun inDB(rp: ResourcePackage) {
        // Nothing is written when models is null or no DAO is registered for identifier.
        rp.models?.also {
            ModuleManager.get(ResourceModelDAO::class.java, identifier)?.addModels(it)
        }
    }

    override fun apply(upstream: Observable<ResourcePackage>): ObservableSource<ResourcePackage> {
        return upstream.flatMap { pkg ->
            val remoteFeature = ModuleManager.get(IRemoteFetcher::class.java)
            // Models are attached to pkg before the download step and persisted after it.
            val transformer=ObservableTransformer<List<ResourceModel>, ResourcePackage> {
                it.map {
                    pkg.models = it
                    pkg
                }.flatMap {
                    CDNDownloadNode.async(it)
                }.doOnNext {
                    inDB(it)
                }
            }

            remoteFeature?.run {
                if (pkg.request.sceneList?.isNotEmpty()==true &&
                    !TextUtils.isEmpty(pkg.request.sceneList[0].dScene)
                ) {
                    remoteFeature.fetchResource(pkg.request).compose(transformer)
                } else if (pkg.request.sceneList?.isNotEmpty()==true &&
                    !TextUtils.isEmpty(pkg.request.sceneList[0].aScene)
                ) {
                    remoteFeature.preFetchResource(pkg.request).compose(transformer)
                } else {
                    Observable.error(RuntimeException("remote node error!"))
                }
            } ?: Observable.error(RuntimeException("remoteFeature is null!"))
        }
    }

    fun fetch(request: ResourceRequest): Observable<List<ResourceModel>> {
        return ModuleManager.get(IRemoteFetcher::class.java)?.run {

            //Observabe->List<ResourceModel>
            if (request.sceneList?.isNotEmpty()==true &&
                !TextUtils.isEmpty(request.sceneList[0].dScene)
            ) {
                fetchResource(request)
            } else if (request.sceneList?.isNotEmpty()==true &&
                !TextUtils.isEmpty(request.sceneList[0].aScene)
            ) {
                preFetchResource(request)
            } else {
                Observable.error(Exception("remote node error!"))
            }
        }?.flatMap {
            CDNDownloadNode.batchDownload(it)
        }
            ?: Observable.error(Exception("remote fetcher is null!"))

    }
}
