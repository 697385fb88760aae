/*
 * Fetches tag data with a GET request through the shared request base class and passes the parsed
 * TagListModel to a listener. configure picks the method, and startRequest names TagListResponse
 * as the result type. onSuccess casts back to that type and unwraps getData. Both error callbacks
 * are left to the base class.
 */
package com.taobao.taopai.business.request.recordtag;

import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.taopai.business.request.base.AbsMtopRequestClient;
import com.taobao.taopai.business.request.base.RequestListener;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;

public class TagListBusiness extends AbsMtopRequestClient<TagListParams, TagListModel> {

    @Override
    protected void startRequest(RemoteBusiness remoteBusiness) {
        // Keep this class and the cast in onSuccess in step, or the cast fails when a result
        // arrives.
        business.startRequest(TagListResponse.class);
    }

    @Override
    protected void configure(RemoteBusiness remoteBusiness) {
        remoteBusiness.reqMethod(MethodEnum.GET);
    }

    @Override
    public void onError(int reqSource, MtopResponse mtopResponse, Object pojoClass) {
        super.onError(reqSource, mtopResponse, pojoClass);
    }

    @Override
    public void onSuccess(int reqSource, MtopResponse mtopResponse, BaseOutDo baseOutDo,
                          Object pojoClass) {
        TagListResponse response = null;
        if (baseOutDo != null) {
            response = (TagListResponse) baseOutDo;
        }
        RequestListener<TagListModel> requestListener = listenerRef.get();
        if (null == requestListener) {
            return;
        }
        // If the listener is gone, the result is discarded. Otherwise the listener receives the
        // data, or null when no response object came back, and any Throwable it raises stops here.
        try {
            if (response != null) {
                requestListener.onSuccess(response.getData());
            } else {
                requestListener.onSuccess(null);
            }
        } catch (Throwable e) {
        }
    }

    @Override
    public void onSystemError(int reqSource, MtopResponse mtopResponse, Object pojoClass) {
        super.onSystemError(reqSource, mtopResponse, pojoClass);
    }

    @Override
    protected String getApiName() {
        return "mtop.alibaba.tspeditor.videomaterial.taopai.tag";
    }

    @Override
    protected String getVersion() {
        return "1.0";
    }
}
