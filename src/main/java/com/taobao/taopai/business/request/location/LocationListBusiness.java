/*
 * Issues a GET request for recommended locations through the shared request base class and hands
 * the parsed page to a listener. configure sets the method, and startRequest launches the call
 * with LocationListResponse as the result type. onSuccess casts the result back to that type and
 * unwraps its data. Both error callbacks only pass through to the base class.
 */
package com.taobao.taopai.business.request.location;

import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.taopai.business.request.base.AbsMtopRequestClient;
import com.taobao.taopai.business.request.base.RequestListener;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;

public class LocationListBusiness extends AbsMtopRequestClient<LocationListParams, LocationListModel> {

    public String bizSource = "taopai_share";

    @Override
    protected void startRequest(RemoteBusiness remoteBusiness) {
        // The class given here must match the cast in onSuccess; naming another type would make
        // that cast throw when a result arrives.
        business.startRequest(LocationListResponse.class);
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
        LocationListResponse response = null;
        if (baseOutDo != null) {
            response = (LocationListResponse) baseOutDo;
        }
        // When no listener is left, the result is dropped without further work.
        RequestListener<LocationListModel> requestListener = listenerRef.get();
        if (null == requestListener) {
            return;
        }
        // A missing response still notifies the listener, with null, and anything the listener
        // throws is caught here.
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
        return "mtop.gohigh.location.poiRecommend";
    }

    @Override
    protected String getVersion() {
        return "1.0";
    }
}
