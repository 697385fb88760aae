/*
 * Runs one prefetch request described by an MtopPrefetchOption and stores a successful result in
 * MtopRequestCache. doPrefetch unpacks the client and parameters, then picks one of three paths:
 * an AsyncRequestClient runs itself, a missing executor service means the request runs on the
 * calling thread, and otherwise the request is posted to the NETWORK executor. executeMtopReuqest
 * sends the request, caches the response text under its api, and reports success or failure to the
 * listener. The instance is a lazily created singleton.
 */
package com.alibaba.triver.prefetch.mtop;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.triver.kit.api.model.RequestParams;
import com.alibaba.triver.kit.api.network.AsyncRequestClient;
import com.alibaba.triver.kit.api.network.CommonResponse;
import com.alibaba.triver.kit.api.network.SyncRequestClient;
import com.alibaba.triver.kit.api.orange.TROrangeController;
import com.alibaba.triver.prefetch.core.IPrefetchListener;
import com.alibaba.triver.prefetch.core.IPrefetchManager;
import com.alibaba.triver.prefetch.core.IPrefetchOption;

/**
 * mtop 统一预加载管理
 */
public class MtopPrefetchManager implements IPrefetchManager {

    private static final String TAG = "MtopPrefetch";
    /**
     * Volatile so that the double-checked creation in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile MtopPrefetchManager mInstance;

    private MtopPrefetchManager() {
    }

    /**
     * A throw from execute is swallowed and treated like an empty response, so the listener always
     * gets exactly one of onGetDataSuccess or onGetDataFail. The entry lifetime is the configured
     * seconds times 1000, e.g. 30 gives 30000 ms; getValidCacheTime caps it to that same value, so
     * it is kept unchanged.
     */
    private void executeMtopReuqest(final SyncRequestClient syncRequestClient, RequestParams requestParams,
                                    IPrefetchListener preloadListener) {
        CommonResponse commonResponse = null;
        try {
            commonResponse = syncRequestClient.execute(requestParams);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (commonResponse != null && commonResponse.successData != null) {
            MtopRequestCache.cacheRequest(requestParams, commonResponse.successData.toString(),
                    TROrangeController.getMtopCacheTimeoutBySecond() * 1000L);
            if (preloadListener != null) {
                // Listener exceptions are logged here so they cannot escape into the executor
                // thread after the response is already cached.
                try {
                    preloadListener.onGetDataSuccess(commonResponse.successData);
                } catch (Throwable e) {
                    RVLogger.e(TAG, e);
                }
            }
        } else {
            if (preloadListener != null) {
                try {
                    preloadListener.onGetDataFail();
                } catch (Throwable e) {
                    RVLogger.e(TAG, e);
                }
            }
        }
    }

    /**
     * Double-checked locking: the lock is only taken while no instance exists yet.
     */
    public static MtopPrefetchManager getInstance() {
        if (mInstance == null) {
            synchronized (MtopPrefetchManager.class) {
                if (mInstance == null) {
                    mInstance = new MtopPrefetchManager();
                }
            }
        }
        return mInstance;
    }

    @Override
    public void doPrefetch(IPrefetchOption prefetchOption, final IPrefetchListener preloadListener) {
        // A key of any other type, null included, fails at once without touching the network.
        Object optionData = prefetchOption.getPrefetchKey();
        if (!(optionData instanceof MtopPrefetchOption.MtopPrefetchOptionData)) {
            if (preloadListener != null) {
                preloadListener.onGetDataFail();
            }

            return;
        }
        final MtopPrefetchOption.MtopPrefetchOptionData option = (MtopPrefetchOption.MtopPrefetchOptionData) optionData;
        final SyncRequestClient syncRequestClient = option.getSyncRequestClient();
        final RequestParams requestParams = option.getRequestParams();
        RVExecutorService executorService = RVProxy.get(RVExecutorService.class);
        // The async client's own listener gets the outcome; this path neither calls
        // preloadListener nor writes MtopRequestCache.
        if (syncRequestClient instanceof AsyncRequestClient) {
            ((AsyncRequestClient)syncRequestClient).executeAysnc();
        } else if (executorService == null) {
            executeMtopReuqest(syncRequestClient, requestParams, preloadListener);
        } else {
            executorService.getExecutor(ExecutorType.NETWORK).execute(new Runnable() {
                @Override
                public void run() {
                    executeMtopReuqest(syncRequestClient, requestParams, preloadListener);
                }
            });
        }

    }

    @Override
    public void getPrefetchData(IPrefetchOption prefetchOption, IPrefetchListener preloadListener) {

    }
}
