/*
 * Sends an unlike request through RemoteBusiness and turns each gateway callback into one listener
 * call. requestNet copies the shared business line, scene and client version, plus the music id
 * and vendor type, into the request, and registers this object as the callback target. Success
 * counts only when the parsed body is a MusicLoveResponse. Errors go through MaterialErrorHandler
 * with a code naming the path that had no response. The cache hooks return null and deliverResult
 * does nothing.
 */
package com.taobao.taopai.material.request.musicunlove;

import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.taopai.material.request.base.BaseMaterialBusiness;
import com.taobao.taopai.material.request.base.MaterialErrorHandler;
import com.taobao.taopai.material.request.musiclove.MusicLoveResponse;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * Takes back the like of one music item and reports only success or failure to the listener, with no
 * result data.
 */
public class MusicUnLoveBusiness extends BaseMaterialBusiness<Object> {

    private MusicUnLoveParams params;
    private IMusicUnLoveListener listener;

    /**
     * Null until requestNet runs, so cancel before then does nothing.
     */
    private RemoteBusiness remoteBusiness;

    public MusicUnLoveBusiness(MusicUnLoveParams params, IMusicUnLoveListener listener) {
        super(params);
        this.params = params;
        this.listener = listener;

        // Unliking is an action, not a lookup, so cached results must never answer it.
        this.params.setUseCache(false);
    }

    @Override
    public void onError(int i, MtopResponse mtopResponse, Object o) {
        super.onError(i, mtopResponse, o);
        MaterialErrorHandler.handleError(listener, mtopResponse, "error_response_null");
    }

    @Override
    public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
        super.onSystemError(i, mtopResponse, o);
        MaterialErrorHandler.handleError(listener, mtopResponse, "system_error_response_null");
    }

    @Override
    protected Object parseCachedItem(String jsonStr) {
        return null;
    }

    @Override
    protected String getCachePath() {
        return null;
    }

    @Override
    protected void deliverResult(Object o) {
    }

    @Override
    protected String getType() {
        return "music_not_love";
    }

    @Override
    public void cancel() {
        if (remoteBusiness != null) {
            remoteBusiness.cancelRequest();
        }
    }

    @Override
    public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
        super.onSuccess(i, mtopResponse, baseOutDo, o);
        // Without a listener the outcome is dropped once the base class has seen it.
        if (listener == null) {
            return;
        }

        // A null response on the success path has no gateway code to pass on, so it gets its own
        // code.
        if (mtopResponse == null) {
            listener.onFail("success_response_null", "");
            return;
        }

        // requestNet asks the gateway to parse into MusicLoveResponse, so any other body, null
        // included, is a failure carrying the gateway's code.
        if (baseOutDo instanceof MusicLoveResponse) {
            listener.onSuccess();
        } else {
            listener.onFail(mtopResponse.getRetCode(), "success data == null," + mtopResponse.toString());
        }
    }

    @Override
    public void requestNet() {
        MusicUnLoveRequest request = new MusicUnLoveRequest();
        request.setBizLine(params.getBizLine());
        request.setBizScene(params.getBizScene());
        request.setClientVer(params.getClientVer());

        request.setId(params.getMusicId());
        request.setVendorType(params.getVendorType());

        // Kept so cancel can reach the request in flight; each call replaces the previous one.
        remoteBusiness = RemoteBusiness.build(request);
        remoteBusiness.registeListener(this);
        remoteBusiness.startRequest(MusicLoveResponse.class);
    }
}
