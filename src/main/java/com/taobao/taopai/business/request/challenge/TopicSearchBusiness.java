/*
 * Searches topics with version 1.0 through the base client, forcing GET in configure and parsing
 * into TopicSearchResponse. The error callbacks keep the base behaviour: the setListener listener
 * first, then the weak one.
 */
package com.taobao.taopai.business.request.challenge;

import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.taopai.business.request.base.AbsMtopRequestClient;
import com.taobao.taopai.business.request.base.RequestListener;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;

public class TopicSearchBusiness extends
    AbsMtopRequestClient<TopicSearchParams, TopicSearchModel> {

    @Override
    protected void startRequest(RemoteBusiness remoteBusiness) {
        business.startRequest(TopicSearchResponse.class);
    }

    @Override
    protected String getApiName() {
        return "mtop.gohigh.topic.searchTopic";
    }

    @Override
    protected String getVersion() {
        return "1.0";
    }

    @Override
    protected void configure(RemoteBusiness remoteBusiness) {
        remoteBusiness.reqMethod(MethodEnum.GET);
    }

    @Override
    public void onError(int i, MtopResponse mtopResponse, Object o) {
        super.onError(i, mtopResponse, o);
    }

    @Override
    public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo result, Object o) {
        TopicSearchResponse response = (result != null ? (TopicSearchResponse) result : null);
        // Success consults only the weak reference, so if that listener was collected or never
        // given, the result is dropped.
        RequestListener listener = listenerRef.get();
        if (listener == null) {
            return;
        }
        // Exceptions thrown by the listener are swallowed silently.
        try {
            if (response != null) {
                listener.onSuccess(response.getData());
            } else {
                // A null result still triggers onSuccess, with null data.
                listener.onSuccess(null);
            }
        } catch (Throwable e) {
        }
    }

    @Override
    public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
        super.onSystemError(i, mtopResponse, o);
    }
}
