/*
 * Issues the media list query through the shared mtop request client as a GET with ecode and
 * session. It parses the reply as MusicListLikeResponse and passes its data to the registered
 * listener. The base client decides when fillRequest, configure and startRequest run, and this
 * class supplies only those hooks and the success mapping.
 */
package com.taobao.taopai.business.music2.request.list;

import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.taopai.business.request.base.AbsMtopRequestClient;
import com.taobao.taopai.business.request.base.RequestListener;
import com.taobao.taopai.logging.Log;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * 通过Api接口获取音乐列表数据
 */
public class MusicListLikeBusiness extends AbsMtopRequestClient<MusicListLikeParams, MusicListLikeModel> {
    @Override
    protected String getApiName() {
        return "mtop.gohigh.media.queryMediaList";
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
        // A null response object and null data both reach the listener as null, so the listener
        // must cope with a null model.
        MusicListLikeResponse musicBaseInfo = baseOutDo != null ? (MusicListLikeResponse) baseOutDo : null;
        // getListener is tried first and listenerRef second. If both are null, the result is
        // discarded without any callback.
        RequestListener mtopRequestListener = getListener();
        if (mtopRequestListener == null) {
            mtopRequestListener = listenerRef.get();
        }
        if (mtopRequestListener == null) {
            return;
        }
        try {
            if (musicBaseInfo != null) {
                MusicListLikeModel model = musicBaseInfo.getData();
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
        // The class passed here decides the type that onSuccess casts to.
        this.business.startRequest(MusicListLikeResponse.class);
    }
}
