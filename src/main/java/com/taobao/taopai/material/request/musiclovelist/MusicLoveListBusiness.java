/*
 * Fetches one page of the user's liked music and returns it as a MusicListBean, the same bean the
 * category list uses. requestNet copies the biz fields and paging from the params into a fresh
 * request, applies the params timeout to connect and socket, and registers this object for the
 * answer. onSuccess caches a non-null payload and then gives it to the listener, while a missing
 * payload and both error paths report failure with a code.
 */
package com.taobao.taopai.material.request.musiclovelist;

import com.alibaba.fastjson.JSON;
import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.taopai.material.bean.MusicListBean;
import com.taobao.taopai.material.filecache.PathConfig;
import com.taobao.taopai.material.request.base.BaseMaterialBusiness;
import com.taobao.taopai.material.request.base.MaterialErrorHandler;
import com.taobao.taopai.material.request.musiclove.IMusicLoveListListener;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * Fetches one page of the user's liked music, cached per page.
 */
public class MusicLoveListBusiness extends BaseMaterialBusiness<MusicListBean> {
    private final MusicLoveListParams params;
    private final IMusicLoveListListener listener;
    /**
     * Assigned only in requestNet; cancel skips the call while it is still null.
     */
    private RemoteBusiness remoteBusiness;

    public MusicLoveListBusiness(MusicLoveListParams params, IMusicLoveListListener listener) {
        super(params);
        this.params = params;
        this.listener = listener;
    }

    @Override
    public void requestNet() {
        MusicLoveListRequest request = new MusicLoveListRequest();
        request.setBizLine(params.getBizLine());
        request.setBizScene(params.getBizScene());
        request.setClientVer(params.getClientVer());
        request.setPageNo(params.getPageNo());
        request.setPageSize(params.getPageSize());
        // A new handle replaces the old one on each call, so cancel stops only the most recent
        // request.
        remoteBusiness = RemoteBusiness.build(request);
        remoteBusiness.setConnectionTimeoutMilliSecond(params.getTimeout());
        remoteBusiness.setSocketTimeoutMilliSecond(params.getTimeout());
        remoteBusiness.registeListener(this);
        remoteBusiness.startRequest(MusicLoveListResponse.class);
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
        // With no listener nothing is cached either, since saveCache runs only when a result is
        // delivered.
        if (listener == null) {
            return;
        }
        // A wrong response type and a null payload fold into one null, and both are reported as
        // getData is null.
        MusicListBean data = outDo instanceof MusicLoveListResponse ? ((MusicLoveListResponse) outDo).getData() : null;
        if (data != null) {
            saveCache(data);
            listener.onSuccess(data);
        } else {
            // Uses the server ret code when the response exists, otherwise the fixed code
            // success_response_null.
            listener.onFail(response == null ? "success_response_null" : response.getRetCode(), "getData is null");
        }
    }

    @Override
    public void onError(int requestType, MtopResponse response, Object context) {
        super.onError(requestType, response, context);
        MaterialErrorHandler.handleError(listener, response, "error_response_null");
    }

    @Override
    public void onSystemError(int requestType, MtopResponse response, Object context) {
        super.onSystemError(requestType, response, context);
        MaterialErrorHandler.handleError(listener, response, "system_error_response_null");
    }

    @Override
    protected String getCachePath() {
        // Keyed by page number alone: page 2 gives the cache dir followed by music_love_list_2.
        return PathConfig.getCacheDir() + "music_love_list_" + params.getPageNo();
    }

    @Override
    protected String getType() {
        return "music_love_list";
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
