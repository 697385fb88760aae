/*
 * Fetches one video template's details with a GET call and passes the decoded TempDetailModel to
 * the listener. The overrides set up the request: fillRequest asks for ecode and a session,
 * startRequest decodes into TempDetailRes, and getApiName with getVersion name the endpoint, while
 * onSuccess unwraps the data.
 */
package com.taobao.taopai.business.request.template;

import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.taopai.business.request.base.AbsMtopRequestClient;
import com.taobao.taopai.business.request.base.RequestListener;
import com.taobao.taopai.logging.Log;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

public class TempDetailBuz extends AbsMtopRequestClient<TempDetailParams, TempDetailModel> {
    @Override
    public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
        TempDetailRes res = baseOutDo != null ? (TempDetailRes) baseOutDo : null;
        // A null from listenerRef drops the result with no log, but a null body still reaches the
        // listener as onSuccess(null).
        final RequestListener requestListener = this.listenerRef.get();
        if (requestListener == null) {
            return;
        }
        // Exceptions thrown inside the listener are caught and logged here rather than passed back
        // to the caller of this callback.
        try {
            if (res != null) {
                requestListener.onSuccess(res.getData());
            } else {
                requestListener.onSuccess(null);
            }
        } catch (Throwable e) {
            Log.error("DataService", "Call TempDetailBuz exception", e);
        }
    }

    @Override
    protected void fillRequest(MtopRequest mtopRequest) {
        super.fillRequest(mtopRequest);
        mtopRequest.setNeedEcode(true);
        mtopRequest.setNeedSession(true);
    }

    @Override
    protected void configure(RemoteBusiness remoteBusiness) {
        remoteBusiness.reqMethod(MethodEnum.GET);
    }

    @Override
    protected void startRequest(RemoteBusiness remoteBusiness) {
        this.business.startRequest(TempDetailRes.class);
    }

    @Override
    protected String getApiName() {
        return "mtop.alibaba.tspeditor.videotemplate.get";
    }

    @Override
    protected String getVersion() {
        return "1.0";
    }
}
