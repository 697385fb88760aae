/*
 * Sends the request that removes a like from a music item as a GET with ecode and session. It uses
 * the same parameter, model and response types as the like request. The base client runs the call,
 * and this subclass supplies the API, the request settings and the result mapping.
 */
package com.taobao.taopai.business.music2.request.like;

import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.taopai.business.request.base.AbsMtopRequestClient;
import com.taobao.taopai.business.request.base.RequestListener;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

public class MusicUnlikeBusiness extends AbsMtopRequestClient<MusicLikeParams, MusicLikeModel> {
    @Override
    protected String getApiName() {
        return "mtop.gohigh.media.removelikeMedia";
    }

    @Override
    protected String getVersion() {
        return "1.0";
    }

    @Override
    protected void fillRequest(MtopRequest mtopRequest) {
        super.fillRequest(mtopRequest);
        mtopRequest.setNeedEcode(true);
        mtopRequest.setNeedSession(true);
    }

    @Override
    protected void configure(RemoteBusiness business) {
        business.reqMethod(MethodEnum.GET);
    }

    @Override
    public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
        // MusicLikeResponse must match the class given in startRequest, or the cast throws. A
        // missing response object becomes a null model for the listener.
        MusicLikeResponse musicBaseInfo = baseOutDo != null ? (MusicLikeResponse) baseOutDo : null;
        RequestListener mtopRequestListener = getListener();
        if (mtopRequestListener == null) {
            mtopRequestListener = listenerRef.get();
        }
        if (mtopRequestListener == null) {
            return;
        }
        // Throwables from the listener callback stop here without being logged or rethrown.
        try {
            if (musicBaseInfo != null) {
                MusicLikeModel model = musicBaseInfo.getData();
                mtopRequestListener.onSuccess(model);
            } else {
                mtopRequestListener.onSuccess(null);
            }
        } catch (Throwable e) {
        }
    }

    @Override
    protected void startRequest(RemoteBusiness business) {
        this.business.startRequest(MusicLikeResponse.class);
    }
}
