/*
 * Fetches one music item's detail by id over MTOP and hands the result to a listener. requestNet
 * copies the params into a MusicUrlRequest, applies the params' timeout to both the connection and
 * the socket, registers this object for the callbacks and starts the request. onSuccess, onError
 * and onSystemError then route the outcome to the listener. A usable result is passed to saveCache
 * before delivery. The remaining overrides supply the cache path, the type tag, JSON parsing of
 * cached text and delivery of an item.
 */
package com.taobao.taopai.material.request.musicurl;

import com.alibaba.fastjson.JSON;
import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.taopai.material.filecache.PathConfig;
import com.taobao.taopai.material.request.base.BaseMaterialBusiness;
import com.taobao.taopai.material.request.base.MaterialErrorHandler;
import com.taobao.taopai2.material.musicdetail.MusicItemBean;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class MusicUrlBusiness extends BaseMaterialBusiness<MusicItemBean> {
    private IMusicUrlListener listener;
    private MusicUrlParams params;
    /**
     * Stays null until requestNet runs, so cancel before then does nothing.
     */
    private RemoteBusiness remoteBusiness;

    public MusicUrlBusiness(MusicUrlParams musicUrlParams, IMusicUrlListener listener1) {
        super(musicUrlParams);
        this.params = musicUrlParams;
        this.listener = listener1;
    }

    @Override
    public void cancel() {
        if (this.remoteBusiness != null) {
            this.remoteBusiness.cancelRequest();
        }

    }

    @Override
    public void onError(int i, MtopResponse mtopResponse, Object o) {
        super.onError(i, mtopResponse, o);
        // After the base handling, MaterialErrorHandler reports the failure to the listener and is
        // given the tag error_response_null.
        MaterialErrorHandler.handleError(this.listener, mtopResponse, "error_response_null");
    }

    @Override
    public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
        super.onSuccess(i, mtopResponse, baseOutDo, o);
        // With no listener the response is dropped, and saveCache is skipped as well.
        if (this.listener != null) {
            if (mtopResponse == null) {
                this.listener.onFail("success_response_null", "");
            } else if (baseOutDo instanceof MusicUrlResponse) {
                MusicUrlResponse musicUrlResponse = (MusicUrlResponse) baseOutDo;
                if (musicUrlResponse.getData() != null) {
                    // The item is cached before the listener sees it.
                    this.saveCache(musicUrlResponse.getData());
                    this.listener.onSuccess(musicUrlResponse.getData());
                } else {
                    this.listener.onFail(mtopResponse.getRetCode(), "getData is null");
                }
            } else {
                IMusicUrlListener iMusicUrlListener = this.listener;
                String retCode = mtopResponse.getRetCode();
                iMusicUrlListener.onFail(retCode, "success data == null," + mtopResponse.toString());
            }
        }

    }

    @Override
    public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
        super.onSystemError(i, mtopResponse, o);
        // Same routing as onError, with the tag system_error_response_null instead.
        MaterialErrorHandler.handleError(this.listener, mtopResponse, "system_error_response_null");
    }

    @Override
    public void requestNet() {
        MusicUrlRequest musicUrlRequest = new MusicUrlRequest();
        musicUrlRequest.setBizLine(this.params.getBizLine());
        musicUrlRequest.setBizScene(this.params.getBizScene());
        musicUrlRequest.setClientVer(this.params.getClientVer());
        musicUrlRequest.setId(this.params.getId());
        musicUrlRequest.setVendorType(this.params.getVendorType());
        // Each call replaces the stored RemoteBusiness, so cancel reaches only the most recent
        // request.
        this.remoteBusiness = RemoteBusiness.build(musicUrlRequest);
        this.remoteBusiness.setConnectionTimeoutMilliSecond(this.params.getTimeout());
        this.remoteBusiness.setSocketTimeoutMilliSecond(this.params.getTimeout());
        this.remoteBusiness.registeListener(this);
        this.remoteBusiness.startRequest(MusicUrlResponse.class);
    }

    @Override
    protected String getCachePath() {
        // The prefix is appended straight to the cache dir string with no separator added; id "42"
        // gives getCacheDir() + "music_url_42".
        return PathConfig.getCacheDir() + "music_url_" + this.params.getId();
    }

    @Override
    protected String getType() {
        return "music_url";
    }

    @Override
    protected MusicItemBean parseCachedItem(String text) {
        return JSON.parseObject(text, MusicItemBean.class);
    }

    @Override
    protected void deliverResult(MusicItemBean musicItemBean) {
        // Unlike onSuccess, this path calls the listener without saveCache.
        if (this.listener != null) {
            this.listener.onSuccess(musicItemBean);
        }
    }
}
