// Stand-in for the member SDK (com.ali.user): the member SDK entry: after init it serves the gateway (RpcService) and account binding (UccService).
package com.ali.user.open.core;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ali.user.open.core.callback.InitResultCallback;
import com.ali.user.open.core.callback.MemberCallback;
import com.ali.user.open.core.model.RpcRequest;
import com.ali.user.open.core.model.RpcRequestCallbackWithCode;
import com.ali.user.open.core.model.RpcResponse;
import com.ali.user.open.core.service.RpcService;
import com.ali.user.open.ucc.UccCallback;
import com.ali.user.open.ucc.UccDataProvider;
import com.ali.user.open.ucc.UccService;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * The member SDK: after init it serves the gateway (RpcService) and account binding (UccService).
 * Gateway calls go through mtop; binding starts from the host's user token and is confirmed by
 * the binding server (mtop.alibaba.ucc.bind and friends).
 */
public class AliMemberSDK {
    /** Error code of a binding that could not be made (no user token, or the server refused). */
    public static final int BIND_FAILED = 1110;

    private static final Map<Class<?>, Object> sServices = new ConcurrentHashMap<>();

    public static void init(Context context, String env, InitResultCallback callback) {
        if (!sServices.containsKey(RpcService.class)) {
            sServices.put(RpcService.class, new MtopRpcService());
            sServices.put(UccService.class, new DefaultUccService());
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> clazz) {
        return (T) sServices.get(clazz);
    }

    /** Gateway calls through mtop. */
    private static class MtopRpcService implements RpcService {
        @Override
        public <T> void remoteBusiness(RpcRequest request, final Class<T> outputClass, final RpcRequestCallbackWithCode callback) {
            MtopRequest mtopRequest = new MtopRequest();
            mtopRequest.setApiName(request.target);
            mtopRequest.setVersion(request.version);
            mtopRequest.setNeedEcode(request.NEED_ECODE);
            mtopRequest.setNeedSession(request.NEED_SESSION);
            mtopRequest.setData(JSON.toJSONString(request.params));
            RemoteBusiness.build(mtopRequest, null).registeListener(new IRemoteBaseListener() {
                @Override
                public void onSuccess(int requestType, MtopResponse response, BaseOutDo pojo, Object context) {
                    RpcResponse<Object> rpcResponse = toRpcResponse(response);
                    org.json.JSONObject data = response.getDataJsonObject();
                    if (data != null && outputClass != null) {
                        JSONObject json = JSON.parseObject(data.toString());
                        rpcResponse.returnValue = json.toJavaObject(outputClass);
                    }
                    callback.onSuccess(rpcResponse);
                }

                @Override
                public void onError(int requestType, MtopResponse response, Object context) {
                    callback.onError(response.getRetCode(), toRpcResponse(response));
                }

                @Override
                public void onSystemError(int requestType, MtopResponse response, Object context) {
                    callback.onSystemError(response.getRetCode(), toRpcResponse(response));
                }
            }).startRequest();
        }

        private static RpcResponse<Object> toRpcResponse(MtopResponse response) {
            RpcResponse<Object> rpcResponse = new RpcResponse<>();
            rpcResponse.code = response.getResponseCode();
            rpcResponse.message = response.getRetMsg();
            rpcResponse.codeGroup = response.getRetCode();
            return rpcResponse;
        }
    }

    /** Account binding: gets the host's user token, then asks the binding server. */
    private static class DefaultUccService implements UccService {
        private volatile UccDataProvider mProvider;

        @Override
        public UccDataProvider getUccDataProvider() {
            return mProvider;
        }

        @Override
        public void setUccDataProvider(UccDataProvider provider) {
            mProvider = provider;
        }

        private void call(final String api, final String site, final Map<String, String> params, final UccCallback callback) {
            if (mProvider == null) {
                callback.onFail(site, BIND_FAILED, "no user token provider");
                return;
            }
            mProvider.getUserToken(site, new MemberCallback<String>() {
                @Override
                public void onSuccess(String userToken) {
                    RpcRequest request = new RpcRequest();
                    request.target = api;
                    request.version = "1.0";
                    request.NEED_SESSION = true;
                    request.params.put("site", site);
                    request.params.put("userToken", userToken);
                    if (params != null) {
                        request.params.putAll(params);
                    }
                    getService(RpcService.class).remoteBusiness(request, JSONObject.class, new RpcRequestCallbackWithCode() {
                        @Override
                        public void onSuccess(RpcResponse rpcResponse) {
                            callback.onSuccess(site, params);
                        }

                        @Override
                        public void onError(String code, RpcResponse rpcResponse) {
                            callback.onFail(site, BIND_FAILED, rpcResponse.message);
                        }

                        @Override
                        public void onSystemError(String code, RpcResponse rpcResponse) {
                            callback.onFail(site, BIND_FAILED, rpcResponse.message);
                        }
                    });
                }

                @Override
                public void onFailure(int code, String msg) {
                    callback.onFail(site, code, msg);
                }
            });
        }

        @Override
        public void bind(Activity activity, String site, Map<String, String> params, UccCallback callback) {
            call("mtop.alibaba.ucc.bind", site, params, callback);
        }

        @Override
        public void trustLogin(Activity activity, String site, Map<String, String> params, UccCallback callback) {
            call("mtop.alibaba.ucc.trustlogin", site, params, callback);
        }

        @Override
        public void unbind(String site, UccCallback callback) {
            call("mtop.alibaba.ucc.unbind", site, null, callback);
        }
    }
}
