/*
 * The base request() first tries the file at music_type_<version>. On a miss it calls requestNet,
 * which builds the mtop request from the params and registers this object for the callbacks.
 * onSuccess checks the data, caches it and passes the result to the listener. The error callbacks
 * go through MaterialErrorHandler. Every callback calls its super method first, so each outcome is
 * counted in the statistics before the listener is told.
 */
package com.taobao.taopai.material.request.musicetype;

import com.alibaba.fastjson.JSON;
import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.taopai.material.filecache.PathConfig;
import com.taobao.taopai.material.request.base.BaseMaterialBusiness;
import com.taobao.taopai.material.request.base.MaterialErrorHandler;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * Fetches the music library's categories, cached per music version.
 */
public class MusicTypeListBusiness extends BaseMaterialBusiness<MusicTypeListResponseData> {
    private final MusicTypeListParams params;
    private final IMusicTypeListListener listener;
    /**
     * Null until requestNet runs, so cancel does nothing for a request answered from the cache.
     */
    private RemoteBusiness remoteBusiness;

    public MusicTypeListBusiness(MusicTypeListParams params, IMusicTypeListListener listener) {
        super(params);
        this.params = params;
        this.listener = listener;
    }

    @Override
    public void requestNet() {
        MusicTypeListRequest request = new MusicTypeListRequest();
        request.setBizLine(params.getBizLine());
        request.setBizScene(params.getBizScene());
        request.setClientVer(params.getClientVer());
        request.setMusicVersion(params.getMusicVersion());
        request.setFlag(params.getFlag());
        remoteBusiness = RemoteBusiness.build(request);
        // The same timeout, 10000 ms by default, bounds both connecting and each socket read.
        remoteBusiness.setConnectionTimeoutMilliSecond(params.getTimeout());
        remoteBusiness.setSocketTimeoutMilliSecond(params.getTimeout());
        remoteBusiness.registeListener(this);
        remoteBusiness.startRequest(MusicTypeListResponse.class);
    }

    @Override
    public void cancel() {
        if (remoteBusiness != null) {
            remoteBusiness.cancelRequest();
        }
    }

    @Override
    public void onSuccess(int requestType, MtopResponse response, BaseOutDo outDo, Object context) {
        // Counted first, so the network hit is recorded even when there is no listener or the data
        // turns out to be empty.
        super.onSuccess(requestType, response, outDo, context);
        if (listener == null) {
            return;
        }
        // instanceof also screens out a null outDo, which then takes the failure branch.
        MusicTypeListResponseData data = outDo instanceof MusicTypeListResponse ? ((MusicTypeListResponse) outDo).getData() : null;
        if (data != null && data.getResult() != null) {
            // Only data with a non-null result is cached, the same test parseCachedItem applies,
            // so a saved file always reads back as a cache hit.
            saveCache(data);
            listener.onSuccess(data.getResult());
        } else {
            // "success_response_null" is sent only when the response itself is null; otherwise the
            // gateway code goes with the message "getData is null".
            listener.onFail(response == null ? "success_response_null" : response.getRetCode(), "getData is null");
        }
    }

    @Override
    public void onError(int requestType, MtopResponse response, Object context) {
        super.onError(requestType, response, context);
        // Each error callback gives its own fallback code, so a listener can tell which one fired
        // when the response is null.
        MaterialErrorHandler.handleError(listener, response, "error_response_null");
    }

    @Override
    public void onSystemError(int requestType, MtopResponse response, Object context) {
        super.onSystemError(requestType, response, context);
        MaterialErrorHandler.handleError(listener, response, "system_error_response_null");
    }

    @Override
    protected String getCachePath() {
        // For example, a cache dir ".../cache/material/" and music version 3 give
        // ".../cache/material/music_type_3". Each new version gets its own file, and files of
        // older versions remain on disk.
        return PathConfig.getCacheDir() + "music_type_" + params.getMusicVersion();
    }

    @Override
    protected String getType() {
        return "music_type";
    }

    @Override
    protected MusicTypeListResponseData parseCachedItem(String text) {
        MusicTypeListResponseData data = JSON.parseObject(text, MusicTypeListResponseData.class);
        // A file without a result counts as a miss, so the base request falls through to the
        // network.
        return data != null && data.getResult() != null ? data : null;
    }

    @Override
    protected void deliverResult(MusicTypeListResponseData result) {
        if (listener != null) {
            // The result is never null here, because parseCachedItem returns data only when its
            // result is set.
            listener.onSuccess(result.getResult());
        }
    }
}
