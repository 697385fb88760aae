/*
 * Fetches ads for a list of pids through an asynchronous Mtop request and reports the result to an
 * UpdateListener. requestAds stores the request parameters and starts a new empty bundle, and
 * MtopResponseListener reads both when the response arrives. On success, each returned ad is
 * converted and stored in the bundle by pid, and the bundle's cache lifetime is taken from the
 * shortest ad cache time. On a flow-limit error code or HTTP 420, with a bundle provider set and
 * the environment check passing, the provider's cached ads are delivered instead. Every outcome
 * reaches the listener through AdThreadExecutor.
 */
package com.taobao.alimama.cpm;

import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.taobao.alimama.net.pojo.request.AlimamaZzAdGetRequest;
import com.taobao.alimama.net.pojo.response.AlimamaZzAd;
import com.taobao.alimama.net.pojo.response.AlimamaZzAdGetResponse;
import com.taobao.alimama.net.pojo.response.AlimamaZzAdGetResponseData;
import com.taobao.alimama.threads.AdThreadExecutor;
import com.taobao.alimama.utils.EnvironmentUtils;
import com.taobao.alimama.utils.KeySteps;
import com.taobao.alimama.utils.PerformMonitor;
import com.taobao.alimama.utils.UserTrackLogs;
import com.taobao.munion.taosdk.MunionRequestHelper;
import com.taobao.muniontaobaosdk.util.TaoLog;
import com.taobao.utils.Global;

import java.net.URLEncoder;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.common.ApiID;
import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.util.MtopConvert;
import mtopsdk.mtop.util.MtopStatistics;
import mtopsdk.network.domain.NetworkStats;

/**
 * 负责资源加载，通知各种状态变化
 */
class CpmAdUpdater {
    /**
     * Application passed to the constructor; used only to build the ad request.
     */
    private Context context;

    /**
     * Handle of the call most recently started by requestAds, used by cancel to abort it.
     */
    private ApiID apiId;
    private UpdateListener listener;
    /**
     * Recreated by each requestAds call; the response handlers fill whichever bundle is current
     * when they run.
     */
    private CpmAdvertiseBundle bundle;

    /**
     * Read by the response callback for the expected ad count (pids.length) and the "scene" value
     * added to logs and ads.
     */
    private RequestParams requestParams;
    private String namespace;
    /**
     * When true, a response whose ad count differs from the pid count is still accepted; a null
     * model still fails.
     */
    private boolean forceUpdate;
    private int bizId;

    /**
     * Optional source of a previously loaded bundle, used only in the flow-limit fallback.
     */
    private CpmAdRequestHelper bundleProvider;


    /**
     * Holder for one request's inputs; a missing "scene" key in params shows up as "scene=null" in
     * logs and ad extras.
     */
    static class RequestParams {
        String userNick;
        String[] pids;
        Map<String, String> params;

        public RequestParams(@NonNull String userNick, @NonNull String[] pids, @NonNull Map<String, String> params) {
            this.userNick = userNick;
            this.pids = pids;
            this.params = params;
        }
    }

    /**
     * Both callbacks run on AdThreadExecutor, not on the thread that delivered the Mtop response.
     */
    public interface UpdateListener {
        void onUpdateFail(String code, String message);

        void onUpdateSucc(CpmAdvertiseBundle bundle, boolean isFromCache);
    }

    /**
     * bizId is parsed as an int, e.g. "12" gives 12, while "abc" or null gives 0.
     */
    public CpmAdUpdater(Application context, String namespace, String bizId) {
        this.context = context;
        this.namespace = namespace;
        try {
            this.bizId = Integer.parseInt(bizId);
        } catch (NumberFormatException e) {
            this.bizId = 0;
        }
    }

    public void setListener(UpdateListener listener) {
        this.listener = listener;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }


    public void setBundleProvider(CpmAdRequestHelper bundleProvider) {
        this.bundleProvider = bundleProvider;
    }

    /**
     * Returns the smallest ad cachetime converted from seconds to milliseconds, e.g. cachetimes
     * 300 and 60 give 60000. Null or empty input gives 0, and so do ads whose cachetime all equal
     * Long.MAX_VALUE.
     */
    private long computeCacheTime(Collection<CpmAdvertise> ads) {
        if (ads == null || ads.size() == 0) {
            return 0;
        }

        long timeToCache = Long.MAX_VALUE;
        for (CpmAdvertise ad : ads) {
            if (ad.cachetime < timeToCache) {
                timeToCache = ad.cachetime;
            }
        }

        if (timeToCache == Long.MAX_VALUE) {
            return 0;
        } else {
            return timeToCache * 1000;
        }
    }

    /**
     * Aborts the call started by the last requestAds and clears the handle, so a second cancel
     * does nothing.
     */
    public void cancel() {
        if (apiId != null) {
            apiId.cancelApiCall();
            apiId = null;
        }
    }

    /**
     * Returns right after dispatch; the outcome arrives later through MtopResponseListener, which
     * reads the fields set here.
     */
    public void requestAds(@NonNull RequestParams requestParams) {
        this.requestParams = requestParams;

        bundle = new CpmAdvertiseBundle();
        bundle.userNick = requestParams.userNick;
        // Sized for one entry per requested pid, the count the success check expects.
        bundle.advertises = new HashMap<String, CpmAdvertise>(requestParams.pids.length);

        AlimamaZzAdGetRequest request = MunionRequestHelper.getZzAdGetRequest(context, requestParams.userNick,
                requestParams.pids, requestParams.params);

        TaoLog.Logd("AlimamaSdk", "Start request : " + JSON.toJSONString(request));
        PerformMonitor.a("cpm_request").a("start_real_mtop_request");
        // The returned ApiID is kept so cancel can abort this call.
        apiId = Mtop.instance(Global.getApplication()).build(request, null).setBizId(bizId)
                .addListener(new MtopResponseListener()).asyncRequest();
    }

    /**
     * 请求被流控时，直接从本地缓存获取数据展示
     */
    private void deliverCachedAds() {
        // Called only when bundleProvider is non-null. Without forceUpdate, the cached bundle must
        // hold exactly as many ads as pids were requested, e.g. 3 pids and 2 cached ads fail.
        if (bundleProvider.getBundle() == null
                || (!forceUpdate && bundleProvider.getBundle().advertises.size() != requestParams.pids.length)) {
            notifyFailure("AD_FETCH_ERROR", "返回广告数据不完整或者为空");
            return;
        }

        bundle.timeStamp = System.currentTimeMillis();
        // Cached ads are re-keyed by their own pid into the new bundle; cacheTimeInMillis is not
        // set on this path.
        for (CpmAdvertise ad : bundleProvider.getBundle().advertises.values()) {
            bundle.advertises.put(ad.pid, ad);
        }

        notifySuccess(bundle, true);
    }

    private class MtopResponseListener implements MtopCallback.MtopFinishListener {

        @Override
        public void onFinished(MtopFinishEvent mtopFinishEvent, Object o) {
            MtopResponse response = mtopFinishEvent.getMtopResponse();
            // The raw body is parsed into AlimamaZzAdGetResponse; a null result is treated as a
            // failure in handleSuccess.
            if (response.isApiSuccess()) {
                BaseOutDo outDo = MtopConvert.jsonToOutputDO(response.getBytedata(), AlimamaZzAdGetResponse.class);
                handleSuccess(mtopFinishEvent.getMtopResponse(), outDo);
            } else {
                handleFailure(response);
            }

        }

        private void handleSuccess(MtopResponse response, BaseOutDo outDo) {
            // record mtop stat
            MtopStatistics statistics = response.getMtopStat();
            if (statistics != null) {
                NetworkStats networkStats = statistics.getNetworkStats();
                // -1 is recorded for process and send-wait times when network stats are absent.
                PerformMonitor.a("cpm_request").a("mtop_net_total_time", statistics.netTotalTime).a(
                        "mtop_total_time", statistics.totalTime).a("mtop_process_time",
                        networkStats == null ? -1 : networkStats.processTime).a("mtop_send_wait_time",
                        networkStats == null ? -1 : networkStats.sendWaitTime);
            }
            UserTrackLogs.trackAdLog("mtop_request_success", "scene=" + requestParams.params.get("scene"), "namespace="
                    + namespace);
            if (outDo != null && outDo.getData() != null) {
                AlimamaZzAdGetResponseData data = (AlimamaZzAdGetResponseData) outDo.getData();
                // Rejects a null model, or a count mismatch when forceUpdate is off, e.g. 3 pids
                // with 2 returned ads.
                if (data.model == null || (!forceUpdate && data.model.size() != requestParams.pids.length)) {
                    notifyFailure("AD_FETCH_ERROR", "返回广告数据不完整或者为空");
                    return;
                }

                bundle.timeStamp = System.currentTimeMillis();
                // Each ad is tagged with the request's scene; two ads with the same pid leave only
                // the later one.
                for (AlimamaZzAd ad : data.model) {
                    CpmAdvertise advertise = CpmAdvertise.from(ad);
                    advertise.addExtra("scene", requestParams.params.get("scene"));
                    bundle.advertises.put(advertise.pid, advertise);
                }
                // Computed after all ads are stored so the shortest cache time covers the whole
                // bundle.
                bundle.cacheTimeInMillis = computeCacheTime(bundle.advertises.values());
                // Delivery is queued before the body is logged, so the listener may run while
                // logging is still in progress.
                notifySuccess(bundle, false);

                // URL-encoded body for logging; if encoding throws, an empty string is logged.
                String encodedData = "";
                try {
                    encodedData = URLEncoder.encode(new String(response.getBytedata()), "utf-8");
                } catch (Exception e) {
                }
                KeySteps.a("mtop_request_success", "scene=" + requestParams.params.get("scene"), "namespace=" + namespace, "data=" + encodedData);

            } else {
                notifyFailure("AD_FETCH_ERROR", "返回广告数据不完整或者为空");
            }
        }


        private void handleFailure(MtopResponse response) {
            String encodedData = "";
            try {
                encodedData = URLEncoder.encode(new String(response.getBytedata()), "utf-8");
            } catch (Exception e) {
            }
            UserTrackLogs.trackAdLog("mtop_request_fail", "scene=" + requestParams.params.get("scene"), "namespace="
                    + namespace, "error_code=" + response.getRetCode(), "error_msg=" + response.getRetMsg(),"data=" + encodedData);
            KeySteps.a("mtop_request_fail", "scene=" + requestParams.params.get("scene"), "namespace=" + namespace, "error_code=" + response.getRetCode(), "error_msg=" + response.getRetMsg(), "data=" + encodedData);

            // Falls back to cached ads only when a provider is set, the environment check passes,
            // and the code is the flow-limit code or the HTTP status is 420; otherwise the
            // server's code and message go to the listener.
            if (bundleProvider != null && EnvironmentUtils.isInTaobao() && ("ANDROID_SYS_API_FLOW_LIMIT_LOCKED"
                    .equals(response.getRetCode())||response.getResponseCode() == 420)) {
                //当网络请求收到flow流控错误码或者非淘宝通用的http错误码：420时，降级显示本地缓存
                deliverCachedAds();
            } else {
                notifyFailure(response.getRetCode(), response.getRetMsg());
            }

        }
    }

    /**
     * listener is read when the task runs, so a listener set after dispatch still receives the
     * result, and a null one drops it silently.
     */
    private void notifySuccess(final CpmAdvertiseBundle bundle, final boolean isFromCache) {
        AdThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onUpdateSucc(bundle, isFromCache);
                }
            }
        });
    }

    /**
     * Same deferred delivery as notifySuccess, passing the failure code and message unchanged.
     */
    private void notifyFailure(final String code, final String message) {
        AdThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onUpdateFail(code, message);
                }
            }
        });
    }
}
