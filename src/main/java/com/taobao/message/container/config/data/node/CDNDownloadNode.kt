/*
 * Fills each ResourceModel's resJson with config text, looking first in an in-memory LRU cache
 * keyed by resAddress, then in a disk file named by the MD5 of that address, then downloading into
 * that file. async and batchDownload fan each model out to download on the IO scheduler and zip
 * the results back into one list. Each download sets resJson on its model in place and emits the
 * model unchanged on error, so one failed entry does not fail the batch.
 */
package com.taobao.message.container.config.data.node

import android.util.LruCache

import com.taobao.message.container.config.model.ResourceModel
import com.taobao.message.container.config.model.ResourcePackage
import com.taobao.message.kit.cache.CacheConfig
import com.taobao.message.kit.util.MD5Util

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

import anetwork.channel.download.DownloadManager

import com.taobao.message.kit.util.FileUtil
import com.taobao.message.kit.util.TextUtils

import java.io.File

/**
 * description:
 *          1. download Remote Config Json from [ResourceModel.resAddress],
 *          2. fill [ResourceModel.resJson]
 *
 */
object CDNDownloadNode {

    /**
     * download config files cache dir.
     */
    private const val DIR_PATH = "msg_config"

    /**
     * Holds up to 50 config texts keyed by resAddress; it is shared by every caller of this object
     * and filled from both the disk and the network paths.
     */
    private val cache = LruCache<String, String>(50)

    /*
     *  return full cache path for file
     */
    private fun touchFileDir(url: String): String {
        // Hashing the URL gives a fixed-length file name, so the same address always maps to the
        // same file under DISK_BASE/msg_config.
        val name = MD5Util.getInstance().getMD5String(url)
        return CacheConfig.DISK_BASE + File.separator + DIR_PATH + File.separator + name
    }

    fun async(pkg: ResourcePackage):Observable<ResourcePackage> {
        // With no models there is nothing to download, so the package is passed on unchanged;
        // otherwise its models are reassigned to the batch result.
        val models = pkg.models ?: return Observable.just(pkg)
        return batchDownload(models).map {
            pkg.models = it
            pkg
        }
    }

    fun batchDownload(models:List<ResourceModel>):Observable<List<ResourceModel>> {
        return if (models.isNotEmpty()) {
            val list = mutableListOf<Observable<ResourceModel>>()
            // observeOn moves each model's download onto an IO thread, so the disk reads and
            // network requests for different models start off the subscribing thread.
            models.forEach {
                list.add(Observable.just(it)
                    .observeOn(Schedulers.io())
                    .flatMap {resourceModel ->
                        download(resourceModel)
                    }
                )
            }
            // The zipper ignores the emitted array and returns the input list, because each
            // download has already set resJson on these same model objects; zip emits only after
            // every inner observable has emitted once.
            Observable.zip(list, Function<Array<Any>, List<ResourceModel>> {  models })
        }else {
            // Zip over an empty source list would emit nothing, so the empty list is emitted
            // directly.
            Observable.just(models)
        }
    }


    /**
     * 1. from LRUCache
     * 2. from Disk
     * 3. from Network
     */
    fun download(model:ResourceModel):Observable<ResourceModel> {
        // The disk lookup uses the full cache path, under the msg_config directory, that
        // touchFileDir builds.
        val localPath = touchFileDir(model.resAddress)

        return Observable.create(ObservableOnSubscribe<ResourceModel> {
            val resJson = cache.get(model.resAddress)
            // An empty cached string counts as a miss and falls through to the disk.
            if (!TextUtils.isEmpty(resJson)) {
                //find in lru cache
                model.resJson = resJson
                it.onNext(model)
                it.onComplete()
                return@ObservableOnSubscribe
            }
            //find in disk
            val data = FileUtil.readFile(localPath)
            // A missing or empty file falls through to the network; the download target is this
            // same localPath, so a later call after an LRU eviction can read it from disk.
            if (data == null || data.isEmpty()) {
                //if not exits retry download it from network.
                DownloadManager.a().a(model.resAddress, localPath, object : DownloadManager.DownloadListener{
                    override fun onSuccess(id: Int, filePath: String) {
                        //cache config to lrucache.
                        val cacheData = FileUtil.readFile(filePath)
                        // An empty downloaded file is reported as an error, which onErrorReturn
                        // below turns into emitting the model with resJson unchanged.
                        if (cacheData == null || cacheData.isEmpty()) {
                            it.onError(IllegalAccessException("download empty."))
                        }else {
                            model.resJson = String(cacheData, Charsets.UTF_8)
                            cache.put(model.resAddress, model.resJson)
                            it.onNext(model)
                            it.onComplete()
                        }
                    }

                    override fun onProgress(id: Int, pos: Long, total: Long) {

                    }

                    override fun onFail(id: Int, errorCode: Int, errorMsg: String) {
                        // The code and message go to onError, and onErrorReturn then replaces that
                        // error with the unmodified model.
                        it.onError(IllegalAccessException("download fail. code: $errorCode. msg:  $errorMsg"))
                    }

                })
            } else {
                model.resJson = String(data, Charsets.UTF_8)
                cache.put(model.resAddress, model.resJson)
                it.onNext(model)
                it.onComplete()
            }
        }).onErrorReturn { model }
    }

}
