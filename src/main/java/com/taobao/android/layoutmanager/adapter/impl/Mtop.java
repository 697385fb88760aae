/*
 * Sends the engine's generic network Request through the MTOP SDK. toMtopRequest copies the API
 * name, version, ecode and session flags and merges the parameter map into the request's JSON
 * data. sendRequest then sets the protocol, the method, optional WUA and a biz id, and starts the
 * call. Every outcome is converted back by toResponse. Success reaches listener.onSuccess, while
 * business and system errors both reach listener.onError, so callers cannot tell them apart.
 */
package com.taobao.android.layoutmanager.adapter.impl;

import com.taobao.tao.flexbox.layoutmanager.adapter.IRemoteListener;
import com.taobao.tao.flexbox.layoutmanager.adapter.Request;
import com.taobao.tao.flexbox.layoutmanager.adapter.Response;
import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.INetwork;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.domain.ProtocolEnum;

import org.json.JSONException;
import org.json.JSONObject;

public class Mtop implements INetwork {
    @Override
    public void sendRequest(Request request, final IRemoteListener listener) {
        RemoteBusiness business = RemoteBusiness.build(toMtopRequest(request)).registeListener(new IRemoteBaseListener() {
            @Override
            public void onSuccess(int requestCode, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                listener.onSuccess(toResponse(mtopResponse));
            }

            @Override
            public void onError(int requestCode, MtopResponse mtopResponse, Object o) {
                listener.onError(toResponse(mtopResponse));
            }

            @Override
            public void onSystemError(int requestCode, MtopResponse mtopResponse, Object o) {
                listener.onError(toResponse(mtopResponse));
            }
        });

        // HTTPS is always used. The method is set only for POST or GET; any other type leaves the
        // RemoteBusiness default.
        business.protocol(ProtocolEnum.HTTPSECURE);
        if (request.getType() == Request.RequestType.POST) {
            business.reqMethod(MethodEnum.POST);
        } else if (request.getType() == Request.RequestType.GET) {
            business.reqMethod(MethodEnum.GET);
        }

        if (request.isNeedWua()) {
            business.useWua();
        }
        business.setBizId(82);
        business.startRequest();
    }

    private MtopRequest toMtopRequest(Request request) {
        MtopRequest mtopRequest = new MtopRequest();
        mtopRequest.setApiName(request.getApiName());
        mtopRequest.setVersion(request.getVersion());
        mtopRequest.setNeedEcode(request.isNeedEcode());
        mtopRequest.setNeedSession(request.isNeedSession());
        Map<String, Serializable> parameters = request.getParameters();
        if (parameters != null && !parameters.isEmpty()) {
            try {
                // Starts from the data the new MtopRequest already holds and adds each parameter
                // with putOpt, which skips nulls. For example, {"a":1} plus b="x" gives
                // {"a":1,"b":"x"}.
                JSONObject data = new JSONObject(mtopRequest.getData());
                for (Map.Entry<String, Serializable> entry : parameters.entrySet()) {
                    data.putOpt(entry.getKey(), entry.getValue());
                }
                mtopRequest.setData(data.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return mtopRequest;
    }

    private Response toResponse(MtopResponse mtopResponse) {
        Response response = new Response();
        // Fields map as follows: the HTTP response code to code, retCode to data, retMsg to error,
        // and the raw body decoded as UTF-8 to message. A null body leaves message unset.
        response.setCode(mtopResponse.getResponseCode());
        response.setData(mtopResponse.getRetCode());
        response.setError(mtopResponse.getRetMsg());
        if (mtopResponse.getBytedata() != null) {
            try {
                response.setMessage(new String(mtopResponse.getBytedata(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return response;
    }
}
