/*
 * Fetches one page of a music category over the network and hands it to a listener. requestNet
 * turns the params into a fresh request, applies the params timeout to both connect and socket,
 * and registers this object for the answer. onSuccess caches a non-null payload and then passes it
 * on; an empty payload and both error paths reach the listener as failures. The path, type, parse
 * and deliver methods are this class's answers to the base class's cache hooks.
 */
package com.taobao.taopai.material.request.musiclist;

import com.alibaba.fastjson.JSON;
import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.taopai.material.bean.MusicListBean;
import com.taobao.taopai.material.filecache.PathConfig;
import com.taobao.taopai.material.request.base.BaseMaterialBusiness;
import com.taobao.taopai.material.request.base.MaterialErrorHandler;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * Fetches one page of a music category. Each page is cached under its category and page number.
 */
public class MusicListBusiness extends BaseMaterialBusiness<MusicListBean> {
    /**
     * Read by both createRequest and getCachePath, so the request and its cache file use the same
     * category and page.
     */
    protected final MusicListParams params;
    private final IMusicListListener listener;
    /**
     * Set only in requestNet, so it is null until the first request and cancel checks for that.
     */
    private RemoteBusiness remoteBusiness;

    public MusicListBusiness(MusicListParams params, IMusicListListener listener) {
        super(params);
        this.params = params;
        this.listener = listener;
    }

    /**
     * Builds a new request each call; search terms are never set here, so they stay null in the
     * body.
     */
    protected MusicListRequest createRequest() {
        MusicListRequest request = new MusicListRequest();
        request.setBizLine(params.getBizLine());
        request.setBizScene(params.getBizScene());
        request.setClientVer(params.getClientVer());
        request.setCategoryId(params.getCategoryId());
        request.setPageNo(params.getPageIndex());
        request.setPageSize(params.getPageSize());
        return request;
    }

    @Override
    public void requestNet() {
        // Each call replaces the stored handle, so cancel reaches only the latest request.
        remoteBusiness = RemoteBusiness.build(createRequest());
        remoteBusiness.setConnectionTimeoutMilliSecond(params.getTimeout());
        remoteBusiness.setSocketTimeoutMilliSecond(params.getTimeout());
        remoteBusiness.registeListener(this);
        remoteBusiness.startRequest(MusicListResponse.class);
    }

    @Override
    public void cancel() {
        if (remoteBusiness != null) {
            remoteBusiness.cancelRequest();
        }
    }

    @Override
    public void onSuccess(int requestType, MtopResponse response, BaseOutDo outDo, Object context) {
        super.onSuccess(requestType, response, outDo, context);
        // With no listener the payload is neither cached nor delivered, since saving happens only
        // on the delivery path.
        if (listener == null) {
            return;
        }
        // A response of another type and one with null data are both failures; the server ret code
        // is used when the response exists, otherwise the fixed code success_response_null.
        if (outDo instanceof MusicListResponse && ((MusicListResponse) outDo).getData() != null) {
            MusicListBean data = ((MusicListResponse) outDo).getData();
            // The cache is written before the listener is told.
            saveCache(data);
            listener.onSuccess(data);
        } else {
            listener.onFail(response == null ? "success_response_null" : response.getRetCode(), "getData is null");
        }
    }

    @Override
    public void onError(int requestType, MtopResponse response, Object context) {
        super.onError(requestType, response, context);
        // Error and system error differ only in the fallback code given for a missing response.
        MaterialErrorHandler.handleError(listener, response, "error_response_null");
    }

    @Override
    public void onSystemError(int requestType, MtopResponse response, Object context) {
        super.onSystemError(requestType, response, context);
        MaterialErrorHandler.handleError(listener, response, "system_error_response_null");
    }

    @Override
    protected String getCachePath() {
        // Example: category 12, page 3 gives the cache dir followed by music_list_12_3; no
        // separator is added after the dir here.
        return PathConfig.getCacheDir() + "music_list_" + params.getCategoryId() + "_" + params.getPageIndex();
    }

    @Override
    protected String getType() {
        return "music_list";
    }

    @Override
    protected MusicListBean parseCachedItem(String text) {
        return JSON.parseObject(text, MusicListBean.class);
    }

    @Override
    protected void deliverResult(MusicListBean result) {
        if (listener != null) {
            listener.onSuccess(result);
        }
    }
}
