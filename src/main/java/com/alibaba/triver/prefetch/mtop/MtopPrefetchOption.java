/*
 * Wraps the client and parameters of one prefetch request so MtopPrefetchManager.doPrefetch can
 * read them back through getPrefetchKey, which returns the held object as given.
 */
package com.alibaba.triver.prefetch.mtop;

import com.alibaba.triver.kit.api.model.RequestParams;
import com.alibaba.triver.kit.api.network.SyncRequestClient;
import com.alibaba.triver.prefetch.core.IPrefetchOption;

/**
 * mtop 预加载入参
 */
public class MtopPrefetchOption implements IPrefetchOption<MtopPrefetchOption.MtopPrefetchOptionData> {
    private MtopPrefetchOptionData optionData;

    public MtopPrefetchOption(MtopPrefetchOptionData optionData) {
        this.optionData = optionData;
    }

    @Override
    public MtopPrefetchOptionData getPrefetchKey() {
        return optionData;
    }

    /**
     * Mutable bean filled through its setters; both fields stay null until set, and doPrefetch
     * reads them without checks.
     */
    public static class MtopPrefetchOptionData {
        /**
         * 请求客户端
         */
        private SyncRequestClient syncRequestClient;

        /**
         * 请求参数
         */
        private RequestParams requestParams;

        public RequestParams getRequestParams() {
            return requestParams;
        }

        public SyncRequestClient getSyncRequestClient() {
            return syncRequestClient;
        }

        public void setRequestParams(RequestParams requestParams) {
            this.requestParams = requestParams;
        }

        public void setSyncRequestClient(SyncRequestClient syncRequestClient) {
            this.syncRequestClient = syncRequestClient;
        }
    }
}
