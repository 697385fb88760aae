/*
 * Fetches item details with a GET call and passes the decoded GoodsDetailModel to the listener.
 * fillRequest turns off ecode and session, startRequest decodes into GoodsDetailResponse, and
 * getApiName with getVersion name the endpoint at version 6.0, while onSuccess unwraps the data.
 */
package com.taobao.taopai.business.request.topic;

import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.taopai.business.request.base.AbsMtopRequestClient;
import com.taobao.taopai.business.request.base.RequestListener;
import com.taobao.taopai.logging.Log;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

public class GoodsDetailBusiness extends AbsMtopRequestClient<GoodsDetailRequestParams, GoodsDetailModel> {


    @Override
    public void onSuccess(int requestCode, MtopResponse response, BaseOutDo baseOutDo, Object o) {
        GoodsDetailResponse res = baseOutDo != null ? (GoodsDetailResponse) baseOutDo : null;
        // With no listener the result is dropped, but a null body still reaches the listener as
        // onSuccess(null).
        final RequestListener requestListener = this.listenerRef.get();
        if (requestListener == null) {
            return;
        }
        // A Throwable from the listener is logged here and does not propagate out of this
        // callback.
        try {
            if (res != null) {
                requestListener.onSuccess(res.getData());
            } else {
                requestListener.onSuccess(null);
            }
        } catch (Throwable e) {
            Log.error("DataService", "Call onSuccess exception", e);
        }
    }

    @Override
    protected void fillRequest(MtopRequest mtopRequest) {
        // super runs first, so both flags set to false here take effect after the base fills the
        // request.
        super.fillRequest(mtopRequest);
        mtopRequest.setNeedEcode(false);
        mtopRequest.setNeedSession(false);
    }

    @Override
    protected void configure(RemoteBusiness remoteBusiness) {
        remoteBusiness.reqMethod(MethodEnum.GET);
    }

    @Override
    protected void startRequest(RemoteBusiness remoteBusiness) {
        this.business.startRequest(GoodsDetailResponse.class);
    }

    @Override
    protected String getApiName() {
        return "mtop.taobao.detail.getdetail";
    }

    @Override
    protected String getVersion() {
        return "6.0";
    }

}
