/*
 * Calls the same favourite-status API as CheckFavorClient but yields a CheckFavorModel and handles
 * the network callbacks itself. Both onSuccess and onError pass the response through the inherited
 * buildResponse and decide the outcome from its result, not from which callback fired. Success and
 * failure bodies are both mapped from their data object into the model.
 */
package com.taobao.windmill.bundle.network.request.favor;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.bundle.network.AsyncMtopRequestClient;
import com.taobao.windmill.bundle.network.MtopRequestListener;
import com.taobao.windmill.service.IWMLAppService;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class CheckFavorClientV2 extends AsyncMtopRequestClient<FavorOptParam, CheckFavorModel> {

    public CheckFavorClientV2(FavorOptParam param, MtopRequestListener<CheckFavorModel> listener) {
        super(param, listener);
    }

    @Override
    public void onError(int requestType, MtopResponse response, Object handler) {
        // Without a listener the callback is dropped.
        final MtopRequestListener listener = this.mRequestListenerRef;
        if (listener == null) {
            return;
        }
        try {
            final IWMLAppService.CommonResponse result = this.buildResponse(response);
            // A result flagged success or carrying any data counts as success. An error response
            // that carries data therefore reaches onSuccess, and a success flag with null data
            // passes null.
            if (result.success || result.data != null) {
                listener.onSuccess(result.data);
            } else {
                listener.onFailure(response);
            }
        } catch (final Exception e) {
            listener.onFailure(response);
        }
    }

    @Override
    public void onSuccess(int requestType, MtopResponse response, BaseOutDo baseOutDo, Object handler) {
        // Same decision as onError: the built result, not this callback, picks the outcome.
        final MtopRequestListener listener = this.mRequestListenerRef;
        if (listener == null) {
            return;
        }
        try {
            final IWMLAppService.CommonResponse result = this.buildResponse(response);
            if (result.success || result.data != null) {
                listener.onSuccess(result.data);
            } else {
                listener.onFailure(response);
            }
        } catch (final Exception e) {
            listener.onFailure(response);
        }
    }

    public void request() {
        this.executeAysnc();
    }

    @Override
    protected CheckFavorModel configSuccessResponse(String json) {
        if (TextUtils.isEmpty(json))
            return null;
        final JSONObject object = JSON.parseObject(json).getJSONObject("data");
        if (object == null || object.isEmpty()) {
            return null;
        } else {
            // The data object is serialised back to text and parsed again to bind it to
            // CheckFavorModel.
            return JSON.parseObject(object.toJSONString(), CheckFavorModel.class);
        }
    }

    @Override
    protected CheckFavorModel configFailureResponse(String json) {
        // Unlike the Boolean clients, failure bodies are parsed too, so a failed call can still
        // yield a model built from data.
        if (TextUtils.isEmpty(json))
            return null;
        final JSONObject object = JSON.parseObject(json).getJSONObject("data");
        if (object == null || object.isEmpty()) {
            return null;
        } else {
            return JSON.parseObject(object.toJSONString(), CheckFavorModel.class);
        }
    }

    @Override
    protected String getApiVersion() {
        return "1.0";
    }

    @Override
    protected String getApiName() {
        return "mtop.taobao.miniapp.is.my.favor";
    }
}
