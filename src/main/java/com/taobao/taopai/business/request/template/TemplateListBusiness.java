/*
 * Fetches one page of video templates with a GET call and passes the decoded TemplateListModel to
 * the listener. fillRequest turns off both ecode and session, startRequest decodes into
 * TemplateListResponse, and getApiName with getVersion name the endpoint, while onSuccess unwraps
 * the data.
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

public class TemplateListBusiness extends AbsMtopRequestClient<TemplateListParam, TemplateListModel> {
    @Override
    public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
        TemplateListResponse res = baseOutDo != null ? (TemplateListResponse) baseOutDo : null;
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
        // super runs first, so setting both flags to false afterwards wins over whatever the base
        // fills in.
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
        this.business.startRequest(TemplateListResponse.class);
    }

    @Override
    protected String getApiName() {
        return "mtop.alibaba.tspeditor.videotemplate.list";
    }

    @Override
    protected String getVersion() {
        return "1.0";
    }
}
