/*
 * Fetches recorder template lists through the base client with version 2.0 and the default HTTP
 * method. The response is parsed as RecorderTemplateResponse, and its data is handed to the
 * listener on success.
 */
package com.taobao.taopai.business.request.buyershow;

import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.taopai.business.request.base.AbsMtopRequestClient;
import com.taobao.taopai.business.request.base.RequestListener;
import com.taobao.taopai.utils.TPLogUtils;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class RecorderTemplateBusiness extends AbsMtopRequestClient<RecorderTemplateParams, RecorderTemplateData> {

    @Override
    public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo result, Object o) {
        RecorderTemplateResponse response =
            result != null ? (RecorderTemplateResponse) result : null;
        // Same priority as the base error callbacks: the setListener listener first, then the weak
        // one from execute.
        RequestListener listener = getListener();
        if (listener == null) {
            listener = listenerRef.get();
        }
        if (listener == null) {
            TPLogUtils.logDebug("submit : listener is null");
            return;
        }
        // A listener exception is caught and printed so it does not reach the network callback
        // thread.
        try {
            if (response != null) {
                listener.onSuccess(response.getData());
            } else {
                // A null result still produces a success callback, with null data.
                listener.onSuccess(null);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String getApiName() {
        return "mtop.alibaba.tspeditor.videomaterial.list";
    }

    @Override
    protected String getVersion() {
        return "2.0";
    }

    @Override
    protected void configure(RemoteBusiness businessParam) {

    }

    @Override
    protected void startRequest(RemoteBusiness remoteBusiness) {
        // Uses the field rather than the parameter, and both refer to the same object because
        // execute passes its business field here.
        business.startRequest(RecorderTemplateResponse.class);
    }
}
