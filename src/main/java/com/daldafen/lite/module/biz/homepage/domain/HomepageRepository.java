/*
 * Sends mtop requests for the homepage and keeps successful responses in a local cache. Dinamicx
 * gate calls go through buildRequest, which fills a gate request from a name, a biz type and JSON
 * args. requestDinamicx sends that request and stores the full response. fetchDinamicxCached reads
 * the response back under a key built the same way. requestMtop and queryCache do the same for any
 * mtop request, using a key built from the request alone, and each caller callback is wrapped so
 * that null is allowed.
 */
package com.daldafen.lite.module.biz.homepage.domain;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.daldafen.lite.core.base.library.IAppContextInfoService;
import com.daldafen.lite.core.net.mtop.TxpMtopHelper;
import com.daldafen.lite.core.net.mtop.UniCallback;
import com.daldafen.lite.core.net.mtop.UniError;
import com.daldafen.lite.module.biz.homepage.data.MtopCacheUtils;
import com.daldafen.lite.module.biz.homepage.data.TxpCacheHelper;
import com.daldafen.lite.module.biz.homepage.data.entity.MtopTaobaoSebpDinamicxGateRequest;
import com.daldafen.lite.module.biz.homepage.data.entity.MtopTaobaoSebpDinamicxGateResponse;
import com.daldafen.lite.module.biz.homepage.data.entity.MtopTaobaoSebpDinamicxGateResponseData;
import com.daldafen.lite.module.core.boot.ServiceManager;
import com.ut.device.UTDevice;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public final class HomepageRepository {

    private static final String TAG = "HomepageRepository";

    private final TxpMtopHelper mtopHelper;
    private final TxpCacheHelper cacheHelper;
    @NonNull
    private final Context context;

    public HomepageRepository(@NonNull final Context context) {
        this.context = context;
        this.mtopHelper = new TxpMtopHelper();
        this.cacheHelper = new TxpCacheHelper(context);
    }

    public String getUtdid() {
        return UTDevice.getUtdid(context);
    }

    public void requestHomepage(@NonNull String args,
                                @NonNull JSONObject data,
                                @Nullable UniCallback<MtopTaobaoSebpDinamicxGateResponseData> callback) {
        // args is the gate name and data is the JSON args, in that order, with the biz type fixed
        // to homepage.
        requestDinamicx(args, "homepage", data, callback);
    }

    /**
     * Reads with the same key construction that requestMtop uses when storing; with a null
     * callback the result is simply dropped.
     */
    public <T> void queryCache(@NonNull IMTOPDataObject mtopRequest, @NonNull Class<T> type, @Nullable UniCallback<T> callback) {
        String cacheKey = MtopCacheUtils.buildCacheKey(mtopRequest);
        CallbackWrapper<T> wrapper = new CallbackWrapper<>(callback);
        cacheHelper.get(cacheKey, type, wrapper);
    }

    public void requestDinamicx(@NonNull String name,
                                @NonNull String bizType,
                                @NonNull JSONObject args,
                                @Nullable UniCallback<MtopTaobaoSebpDinamicxGateResponseData> callback) {
        MtopTaobaoSebpDinamicxGateRequest mtopRequest = buildRequest(name, bizType, args);
        CallbackWrapper<MtopTaobaoSebpDinamicxGateResponseData> wrapper = new CallbackWrapper<>(callback);
        mtopHelper.request(context, mtopRequest, MtopTaobaoSebpDinamicxGateResponse.class, (response, error) -> {
            if (error == null && response != null) {
                // The caller hears back before the cache write starts. The cache keeps the whole
                // response, while the caller gets only its data.
                wrapper.onCallback(response.getData(), null);
                // fetchDinamicxCached builds its key with the same "name" argument, which is how
                // it reads this entry back.
                String cacheKey = MtopCacheUtils.buildCacheKey(mtopRequest, "name");
                cacheHelper.put(cacheKey, response, (r, e) -> {
                    // ignore here
                });
            } else {
                // Reached on an error or on a null response; in the second case both result and
                // error are null.
                wrapper.onCallback(null, error);
            }

        });
    }

    public <T extends BaseOutDo> void requestMtop(final boolean needCache,
                                                  @NonNull final IMTOPDataObject mtopMethod,
                                                  @NonNull final Class<T> outDoType,
                                                  @Nullable final UniCallback<T> callback) {
        final CallbackWrapper<T> wrapper = new CallbackWrapper<>(callback);
        mtopHelper.request(context, mtopMethod, outDoType, new UniCallback<T>() {
            @Override
            public void onCallback(@Nullable T result, @Nullable UniError error) {
                // Every result, failed or not, is forwarded first. Caching then happens only if
                // needCache is true and the call returned a result with no error.
                wrapper.onCallback(result, error);
                if (!needCache) {
                    return;
                }
                if (result != null && error == null) {
                    String cacheKey = MtopCacheUtils.buildCacheKey(mtopMethod);
                    cacheHelper.put(cacheKey, result, (s, throwable) -> {
                    });
                }
            }
        });
    }

    public void fetchHomepage(@NonNull String method, @NonNull JSONObject data, @Nullable UniCallback<MtopTaobaoSebpDinamicxGateResponseData> callback) {
        fetchDinamicxCached(method, "homepage", data, callback);
    }

    public void fetchDinamicxCached(@NonNull String name,
                                    @NonNull String bizType,
                                    @NonNull JSONObject args,
                                    @Nullable UniCallback<MtopTaobaoSebpDinamicxGateResponseData> callback) {
        MtopTaobaoSebpDinamicxGateRequest mtopRequest = buildRequest(name, bizType, args);
        CallbackWrapper<MtopTaobaoSebpDinamicxGateResponseData> wrapper = new CallbackWrapper<>(callback);
        String cacheKey = MtopCacheUtils.buildCacheKey(mtopRequest, "name");
        // Reads the response type stored by requestDinamicx. On a miss or a read error the
        // callback is never called, so callers cannot rely on it to signal completion.
        cacheHelper.get(cacheKey, MtopTaobaoSebpDinamicxGateResponse.class, (response, error) -> {
            if (response != null && error == null) {
                wrapper.onCallback(response.getData(), null);
            }
        });

    }

    @NonNull
    public MtopTaobaoSebpDinamicxGateRequest buildRequest(@NonNull String name, @NonNull String bizType, @NonNull JSONObject args) {
        // The app version comes from the IAppContextInfoService that is registered.
        IAppContextInfoService serviceManager = ServiceManager.getService(IAppContextInfoService.class);
        final MtopTaobaoSebpDinamicxGateRequest mtopRequest = new MtopTaobaoSebpDinamicxGateRequest();
        mtopRequest.setBizType(bizType);
        mtopRequest.setName(name);
        mtopRequest.setAppVersion(serviceManager.getVersionName());
        mtopRequest.setPlatform("android");
        mtopRequest.setAppId("taoxiaopu");
        // Args are serialized to a JSON string here, so later changes to the args object do not
        // affect this request.
        mtopRequest.setArgs(JSON.toJSONString(args));
        return mtopRequest;
    }

    /**
     * Lets every request method accept a null callback: results for a null delegate are dropped,
     * and all others are passed on unchanged.
     */
    static class CallbackWrapper<T> implements UniCallback<T> {
        @Nullable
        final private UniCallback<T> delegate;

        CallbackWrapper(@Nullable UniCallback<T> callback) {
            this.delegate = callback;
        }

        @Override
        public void onCallback(@Nullable T result, @Nullable UniError error) {
            if (delegate == null) {
                return;
            }
            delegate.onCallback(result, error);
        }
    }
}
