/*
 * Adds a callback path on top of the blocking client. When a listener is given, the constructor
 * registers this object with the mtop service for the MtopBusiness the parent built. executeAysnc
 * then starts that request, and each of the three callbacks ends in at most one listener call.
 * Success responses go through the parent's buildResponse, so the subclass parsers decide the
 * data, while error and system-error responses reach onFailure raw.
 */
package com.taobao.windmill.bundle.network;

import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.MtopBusiness;
import com.taobao.windmill.WMLServiceManager;
import com.taobao.windmill.bundle.container.utils.LogUtils;
import com.taobao.windmill.service.IWMLAppService;
import com.taobao.windmill.service.IWMLMtopService;

import java.io.Serializable;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public abstract class AsyncMtopRequestClient<E extends MtopRequestParams, T extends Serializable> extends SyncMtopRequestClient<E, T> implements IRemoteBaseListener {

    private static final String TAG = "AsyncMtopRequestClient";

    /**
     * Set only when a listener was passed in; while it is null, every callback returns without
     * doing anything.
     */
    protected MtopRequestListener<T> mRequestListenerRef;

    public AsyncMtopRequestClient(final E paramsData,final MtopRequestListener<T> listener) {
        super(paramsData);

        // With a null listener nothing is registered with the service, so the request can still be
        // sent but this object is not hooked up as its listener.
        if (listener != null) {
            mRequestListenerRef = listener;

            IWMLMtopService service = WMLServiceManager.getService(IWMLMtopService.class);
            service.registerListener(mMtopBusiness, this);
        }
    }


    public void cancel() {
        if (mMtopBusiness != null) {
            mMtopBusiness.cancelRequest();
        }
    }

    public void executeAysnc() {
        if (mMtopBusiness != null) {
            mMtopBusiness.asyncRequest();
        }
    }

    @Override
    public void onError(int i, MtopResponse mtopResponse, Object o) {
        if (mRequestListenerRef != null){
            mRequestListenerRef.onFailure(mtopResponse);
        }
    }

    @Override
    public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
        if (mRequestListenerRef == null){
            return;
        }

        // A transport-level success can still end in onFailure. buildResponse reports failure when
        // the body bytes are null or the API result is unsuccessful, and any exception thrown by a
        // subclass parser is caught below and reported the same way.
        try {
            IWMLAppService.CommonResponse<T> response =  buildResponse(mtopResponse);

            if (response.success) {
                mRequestListenerRef.onSuccess(response.data);
            } else {
                mRequestListenerRef.onFailure(mtopResponse);
            }
        } catch (Exception e){
            LogUtils.e(TAG, "onSuccess error", e);
            mRequestListenerRef.onFailure(mtopResponse);
        }


    }

    @Override
    public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
        if (mRequestListenerRef != null){
            mRequestListenerRef.onFailure(mtopResponse);
        }
    }
}
