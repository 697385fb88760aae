/*
 * Requests WeitaoRemainModel data with a GET call that needs ecode and a session, and passes the
 * decoded data to the listener. The overrides fill in the request, startRequest decodes into
 * WeitaoRemainResponse, and getApiName with getVersion name the endpoint. Both error callbacks
 * defer to the base class first and then add a debug log line.
 */
package com.taobao.taopai.business.request.weitao;

import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.taopai.business.request.base.AbsMtopRequestClient;
import com.taobao.taopai.business.request.base.RequestListener;
import com.taobao.taopai.logging.Log;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

public class WeitaoRemainBusiness extends AbsMtopRequestClient<WeitaoRemainParams, WeitaoRemainModel> {
    @Override
    public void onError(int i, MtopResponse mtopResponse, Object o) {
        // super is called first, so whatever the base does on error still happens before the log
        // line.
        super.onError(i, mtopResponse, o);
        Log.debug("WeitaoRemainBusiness", "onError: ");
    }

    @Override
    public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
        super.onSystemError(i, mtopResponse, o);
        Log.debug("WeitaoRemainBusiness", "onSystemError: ");

    }

    @Override
    public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
        Log.debug("WeitaoRemainBusiness", "onSuccess: ");
        WeitaoRemainResponse res = baseOutDo != null ? (WeitaoRemainResponse) baseOutDo : null;
        // A missing listener drops the result, but a null body reaches the listener as
        // onSuccess(null).
        final RequestListener requestListener = this.listenerRef.get();
        if (requestListener == null) {
            return;
        }
        // Listener exceptions are printed and logged, and do not leave this callback.
        try {
            if (res != null) {
                requestListener.onSuccess(res.getData());
            } else {
                requestListener.onSuccess(null);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            Log.error("WeitaoRemainBusiness", "onSuccess: errpr", e);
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
        this.business.startRequest(WeitaoRemainResponse.class);
    }

    @Override
    protected String getApiName() {
        return "mtop.media.video.extend";
    }

    @Override
    protected String getVersion() {
        return "1.0";
    }

}
