/*
 * Gives callers a single entry point, keyed by an identifier, for setting up configuration modules
 * and then fetching, prefetching or deleting stored configuration. Each call looks up the
 * ResourceRepository registered in ModuleManager under this identifier and forwards the request to
 * it. init hands the fetchers and processor to ConfigurableModule.init first, then has the
 * repository check its models. When the lookup finds nothing, the async calls return an erroring
 * Observable, fetchSync returns an empty list, and the other calls only log an error.
 */
package com.taobao.message.container.config.facade

import com.taobao.message.container.config.adapter.IDefaultFetcher
import com.taobao.message.container.config.adapter.IRemoteFetcher
import com.taobao.message.container.config.adapter.OpenPointProcessor
import com.taobao.message.container.config.adapter.impl.PageConfigAdapter
import com.taobao.message.container.config.base.ConfigurableModule
import com.taobao.message.container.config.base.ModuleManager
import com.taobao.message.container.config.data.ResourceRepository
import com.taobao.message.container.config.model.ResourceModel
import com.taobao.message.container.config.model.ResourceRequest
import com.taobao.message.container.config.model.Scene
import com.taobao.message.kit.util.MessageLog
import io.reactivex.Observable
import org.greenrobot.greendao.query.WhereCondition

/**
 * The identifier is the only state; every module lookup uses it.
 */
class ConfigurableFacade(val identifier: String) {

    /**
     * 初始化配置相关模块
     */
    fun init(defaultFetcher: IDefaultFetcher,
             remoteFetcher: IRemoteFetcher = PageConfigAdapter.RemoteFetcher(identifier),
             processor: OpenPointProcessor? = PageConfigAdapter.ChatOpenPointProcessor()) {
        // Module setup runs before the repository lookup below, and checkModels is called on
        // whatever repository that lookup finds.
        ConfigurableModule.init(identifier, remoteFetcher, defaultFetcher, processor)
        val resourceRepository = ModuleManager.get(ResourceRepository::class.java, identifier)
        if (resourceRepository != null) {
            (resourceRepository as ResourceRepository).checkModels()
        } else {
            // A missing repository is only logged, so init returns normally either way.
            MessageLog.e(TAG, "check model fail")
        }
    }

    /**
     * 异步等待处理配置结果
     */
    fun fetchAsync(request: ResourceRequest): Observable<List<ResourceModel>> {
        val resourceRepository = ModuleManager.get(ResourceRepository::class.java, identifier)
        // A missing repository is reported through onError when subscribed, not thrown at call
        // time.
        return resourceRepository?.fetchAsync(request)
                ?: Observable.error(RuntimeException("fetchAsync fail"))
    }

    /**
     * 同步请求配置
     */
    fun fetchSync(request: ResourceRequest): List<ResourceModel> {
        val resourceRepository = ModuleManager.get(ResourceRepository::class.java, identifier)
        // An empty list comes back both when no repository is found and when it yields null, so
        // callers cannot tell these apart from a request with no models.
        return resourceRepository?.fetchSync(request) ?: emptyList()
    }

    /**
     * 预取配置
     */
    fun preFetch(request: ResourceRequest): Observable<List<ResourceModel>> {
        val resourceRepository = ModuleManager.get(ResourceRepository::class.java, identifier)
        // Same failure handling as fetchAsync, with its own message.
        return resourceRepository?.preFetch(request)
                ?: Observable.error(RuntimeException("preFetchAsync fail"))
    }

    /**
     * 删除存储好的某些场景的配置
     */
    fun removeConfig(sceneList: List<Scene>) {
        val resourceRepository = ModuleManager.get(ResourceRepository::class.java, identifier)
        if (resourceRepository != null) {
            (resourceRepository as ResourceRepository).removeStore(sceneList)
        } else {
            // As in init, failure here is only logged and nothing is thrown.
            MessageLog.e(TAG, "remove config fail")
        }
    }

    /**
     * 按条件删除存储好的配置
     */
    fun removeConfigByConditions(conditions: List<WhereCondition>) {
        val resourceRepository = ModuleManager.get(ResourceRepository::class.java, identifier)
        if (resourceRepository != null) {
            (resourceRepository as ResourceRepository).removeByConditions(conditions)
        } else {
            MessageLog.e(TAG, "remove config fail")
        }
    }

    companion object {
        private const val TAG = "ConfigurableFacade"

        /**
         * JvmStatic lets Java call ConfigurableFacade.identifier directly, and each call creates a
         * new facade.
         */
        @JvmStatic
        fun identifier(identifier: String): ConfigurableFacade {
            return ConfigurableFacade(identifier)
        }
    }
}
