/*
 * Fetches the goods list through an MTOP GET call to the item list API, version 2.0, with ecode
 * and a login session required. The overridden hooks set the API name, version, request flags,
 * method and response class. onSuccess unwraps the parsed FetchGoodsListResponse and passes its
 * FetchGoodsResultModel to the listener held in listenerRef.
 */
package com.taobao.taopai.business.daldafen.request;

import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.taopai.business.request.base.AbsMtopRequestClient;
import com.taobao.taopai.business.request.base.RequestListener;
import com.taobao.taopai.logging.Log;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

public class FetchGoodsListBusiness extends AbsMtopRequestClient<FetchGoodsListParams, FetchGoodsResultModel> {

    @Override
    protected void fillRequest(MtopRequest request) {
        // Base fields are filled first, and the two flags below are added on top.
        super.fillRequest(request);
        request.setNeedEcode(true);
        request.setNeedSession(true);
    }

    @Override
    protected String getApiName() {
        return "mtop.taobao.media.taopai.item.list";
    }

    @Override
    protected String getVersion() {
        return "2.0";
    }

    @Override
    protected void configure(RemoteBusiness business) {
        business.reqMethod(MethodEnum.GET);
    }

    @Override
    public void onSuccess(int id, MtopResponse response, BaseOutDo baseOutDo, Object mappingObj) {
        // A missing body is passed on as null data rather than treated as an error.
        final FetchGoodsListResponse responseObj = baseOutDo != null ? (FetchGoodsListResponse) baseOutDo : null;
        RequestListener listener = listenerRef.get();
        // If the reference no longer holds a listener, the result is dropped.
        if (listener == null) {
            return;
        }
        // Exceptions thrown by the listener are caught and logged, so they do not escape this
        // callback.
        try {
            if (responseObj != null) {
                listener.onSuccess(responseObj.getData());
            } else {
                listener.onSuccess(null);
            }

        } catch (Throwable t) {
            Log.error("DataService", "Call onUploadSuccess exception", t);
        }
    }

    @Override
    protected void startRequest(RemoteBusiness business) {
        // Names the class the SDK parses the response body into.
        business.startRequest(FetchGoodsListResponse.class);
    }

}
