/*
 * Sends the like request for a music item through the shared mtop request client, as a GET with
 * ecode and session, and passes the parsed data to the request listener. The base class drives the
 * call sequence, and this subclass supplies the API name, version, request settings and the
 * mapping of the response to a MusicLikeModel.
 */
package com.taobao.taopai.business.music2.request.like;

import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.taopai.business.request.base.AbsMtopRequestClient;
import com.taobao.taopai.business.request.base.RequestListener;
import com.taobao.taopai.logging.Log;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

public class MusicLikeBusiness extends AbsMtopRequestClient<MusicLikeParams, MusicLikeModel> {

    @Override
    protected String getApiName() {
        return "mtop.gohigh.media.likeMedia";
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
        // The cast relies on startRequest naming MusicLikeResponse as the response class. A null
        // response object reaches the listener as a null model.
        MusicLikeResponse musicBaseInfo = baseOutDo != null ? (MusicLikeResponse) baseOutDo : null;
        // The listener from getListener is preferred, and listenerRef is consulted only when that
        // is null. With neither, the result is dropped.
        RequestListener mtopRequestListener = getListener();
        if (mtopRequestListener == null) {
            mtopRequestListener = listenerRef.get();
        }
        if (mtopRequestListener == null) {
            return;
        }
        try {
            if (musicBaseInfo != null) {
                MusicLikeModel model = musicBaseInfo.getData();
                mtopRequestListener.onSuccess(model);
            } else {
                mtopRequestListener.onSuccess(null);
            }
        } catch (Throwable e) {
            Log.error("DataService", "Call onSuccess exception", e);
        }
    }

    @Override
    protected void startRequest(RemoteBusiness business) {
        this.business.startRequest(MusicLikeResponse.class);
    }
}
