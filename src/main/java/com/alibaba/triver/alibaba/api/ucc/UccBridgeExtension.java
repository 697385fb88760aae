/*
 * Exposes three bridge actions that bind a site account, log in through a site trust login, and
 * unbind a site account through the member SDK's UccService. Each action first requires a
 * non-empty "site" string in the request, then initializes the SDK asynchronously, and only inside
 * the init success callback installs a user-token data provider if the service has none. It then
 * calls the matching service method and turns the service callback into a bridge success or error
 * response. Error codes come from four places: a missing site, an init failure, an exception while
 * the action method runs, or the errCode reported by the service itself.
 */
package com.alibaba.triver.alibaba.api.ucc;

import android.text.TextUtils;

import com.ali.user.open.core.AliMemberSDK;
import com.ali.user.open.core.callback.InitResultCallback;
import com.ali.user.open.core.callback.MemberCallback;
import com.ali.user.open.core.model.RpcRequest;
import com.ali.user.open.core.model.RpcRequestCallbackWithCode;
import com.ali.user.open.core.model.RpcResponse;
import com.ali.user.open.core.service.RpcService;
import com.ali.user.open.ucc.UccCallback;
import com.ali.user.open.ucc.UccDataProvider;
import com.ali.user.open.ucc.UccService;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingRequest;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.api.alibaba.ucc.UserTokenModel;

import java.util.HashMap;
import java.util.Map;

public class UccBridgeExtension implements BridgeExtension {

    /**
     * Sends an error response carrying the given code and message; when the callback is null
     * nothing is sent and the failure is silently dropped.
     */
    private void onFailCallback(BridgeCallback callback, int code, String msg) {
        if (callback != null) {
            callback.sendBridgeResponse(new BridgeResponse.Error(code, msg));
        }
    }

    /**
     * Lifecycle hook left empty; the extension keeps no state to set up.
     */
    @Override
    public void onInitialized() {
    }

    /**
     * Lifecycle hook left empty; there is nothing to release.
     */
    @Override
    public void onFinalized() {

    }

    /**
     * Returns no Permission object for this extension's actions.
     */
    @Override
    public Permission permit() {
        return null;
    }

    /**
     * Bind flow: validate site, init SDK, ensure a token provider, build invitation parameters
     * from every other request key, then call UccService.bind with the page's activity.
     */
    @ActionFilter
    @ThreadType(ExecutorType.URGENT)
    public void uccBind(@BindingApiContext final ApiContext apiContext,
                        @BindingRequest final JSONObject params,
                        @BindingCallback final BridgeCallback bridgeCallback) {
        // Catches only exceptions thrown while this method itself runs, such as a bad cast below;
        // failures reported later through callbacks take their own error paths.
        try {
            // The cast means a non-string "site" such as a number throws and ends in the 1199
            // response, while {} or {"site":""} ends in 1108 and the SDK is never initialized.
            if (params == null || TextUtils.isEmpty((String) params.get("site"))) {
                onFailCallback(bridgeCallback, 1108, "site不能为空");
                return;
            }
            final String site = (String) params.get("site");
            // Initialization is requested on every call, and the service is only used once the
            // init success callback fires.
            AliMemberSDK.init(RVProxy.get(RVEnvironmentService.class).getApplicationContext(), "taobao",
                            new InitResultCallback() {
                                @Override
                                public void onSuccess() {
                                    // The provider is installed only when none is present, so an
                                    // existing provider is kept and is not replaced on each call.
                                    if (AliMemberSDK.getService(UccService.class).getUccDataProvider() == null){
                                        setUccDataProvider();
                                    }
                                    Map<String, String> invitation = new HashMap<String, String>();
                                    // Example: params {"site":"s","a":1,"b":null} gives invitation
                                    // {"a":"1","b":"null"}, because String.valueOf turns a null
                                    // value into the text "null".
                                    for (Map.Entry<String, Object> stringObjectEntry : params.entrySet()) {
                                        //非site字段全部视为邀请参数
                                        if (!TextUtils.equals("site", stringObjectEntry.getKey())) {
                                            invitation.put(stringObjectEntry.getKey(),
                                                            String.valueOf(stringObjectEntry.getValue()));
                                        }
                                    }
                                    AliMemberSDK.getService(UccService.class)
                                                    .bind(apiContext.getActivity(), site, invitation, new UccCallback() {
                                                        @Override
                                                        public void onFail(String s, int errCode, String errMsg) {
                                                            // An empty or null errMsg is replaced with a default
                                                            // bind-failure message, while the service's errCode
                                                            // is passed through unchanged.
                                                            onFailCallback(bridgeCallback, errCode,
                                                                            TextUtils.isEmpty(errMsg) ? "绑定失败" : errMsg);
                                                        }

                                                        @Override
                                                        public void onSuccess(String s, Map map) {
                                                            // Success carries no data from the service; the
                                                            // string and map it returns are not forwarded to the
                                                            // page.
                                                            if (bridgeCallback != null) {
                                                                bridgeCallback.sendBridgeResponse(BridgeResponse.SUCCESS);
                                                            }
                                                        }
                                                    });
                                }

                                @Override
                                public void onFailure(int i, String s) {
                                    // The init failure code and message from the SDK are not
                                    // forwarded; every init failure is reported with the fixed
                                    // code 1101.
                                    onFailCallback(bridgeCallback, 1101, "初始化失败");
                                }
                            });
        } catch (Exception e) {
            onFailCallback(bridgeCallback, 1199, "系统异常");
        }
    }

    /**
     * Trust-login flow; it builds the invitation and handles the callbacks the same way as
     * uccBind, but calls UccService.trustLogin instead.
     */
    @ActionFilter
    @ThreadType(ExecutorType.URGENT)
    public void uccTrustLogin(@BindingApiContext final ApiContext apiContext,
                              @BindingRequest final JSONObject params,
                              @BindingCallback final BridgeCallback bridgeCallback) {
        try {
            if (params == null || TextUtils.isEmpty((String) params.get("site"))) {
                onFailCallback(bridgeCallback, 1108, "site不能为空");
                return;
            }
            AliMemberSDK.init(RVProxy.get(RVEnvironmentService.class).getApplicationContext(), "taobao",
                            new InitResultCallback() {
                                @Override
                                public void onSuccess() {
                                    if (AliMemberSDK.getService(UccService.class).getUccDataProvider() == null){
                                        setUccDataProvider();
                                    }
                                    // Site is read again from the captured params inside the
                                    // callback; the params were already validated before init was
                                    // requested.
                                    String tmpSite = (String) params.get("site");
                                    Map<String, String> invitation = new HashMap<String, String>();
                                    for (Map.Entry<String, Object> stringObjectEntry : params.entrySet()) {
                                        if (!TextUtils.equals("site", stringObjectEntry.getKey())) {
                                            invitation.put(stringObjectEntry.getKey(),
                                                            String.valueOf(stringObjectEntry.getValue()));
                                        }
                                    }
                                    AliMemberSDK.getService(UccService.class)
                                                    .trustLogin(apiContext.getActivity(), tmpSite, invitation,
                                                                    new UccCallback() {
                                                                        @Override
                                                                        public void onFail(String s, int errCode,
                                                                                        String errMsg) {
                                                                            // Falls back to a default login-failure message when
                                                                            // errMsg is empty or null.
                                                                            onFailCallback(bridgeCallback, errCode,
                                                                                            TextUtils.isEmpty(errMsg) ? "免登失败" : errMsg);
                                                                        }

                                                                        @Override
                                                                        public void onSuccess(String s,
                                                                                        Map map) {
                                                                            if (bridgeCallback != null) {
                                                                                bridgeCallback
                                                                                                .sendBridgeResponse(BridgeResponse.SUCCESS);
                                                                            }
                                                                        }
                                                                    });
                                }

                                @Override
                                public void onFailure(int i, String s) {
                                    onFailCallback(bridgeCallback, 1101, "初始化失败");
                                }
                            });
        } catch (Exception e) {
            onFailCallback(bridgeCallback, 1199, "系统异常");
        }
    }

    /**
     * Unbind flow; only the site is passed to the service, so no invitation map is built and the
     * api context is not used.
     */
    @ActionFilter
    @ThreadType(ExecutorType.URGENT)
    public void uccUnbind(@BindingApiContext ApiContext apiContext,
                          @BindingRequest final JSONObject params,
                          @BindingCallback final BridgeCallback bridgeCallback) {
        try {
            if (params == null || TextUtils.isEmpty((String) params.get("site"))) {
                onFailCallback(bridgeCallback, 1108, "site不能为空");
                return;
            }
            AliMemberSDK.init(RVProxy.get(RVEnvironmentService.class).getApplicationContext(), "taobao",
                            new InitResultCallback() {
                                @Override
                                public void onSuccess() {
                                    final String site = (String) params.get("site");
                                    if (AliMemberSDK.getService(UccService.class).getUccDataProvider() == null){
                                        setUccDataProvider();
                                    }
                                    // The service receives only the site and a callback; any other
                                    // request keys are ignored.
                                    AliMemberSDK.getService(UccService.class).unbind(site, new UccCallback() {
                                        @Override
                                        public void onFail(String s, int errCode, String errMsg) {
                                            // Falls back to a default unbind-failure message when
                                            // errMsg is empty or null.
                                            onFailCallback(bridgeCallback, errCode,
                                                            TextUtils.isEmpty(errMsg) ? "解绑失败" : errMsg);
                                        }

                                        @Override
                                        public void onSuccess(String s, Map map) {
                                            if (bridgeCallback != null) {
                                                bridgeCallback.sendBridgeResponse(BridgeResponse.SUCCESS);
                                            }
                                        }
                                    });
                                }

                                @Override
                                public void onFailure(int i, String s) {
                                    onFailCallback(bridgeCallback, 1101, "初始化失败");
                                }
                            });
        } catch (Exception e) {
            onFailCallback(bridgeCallback, 1199, "系统异常");
        }
    }

    /**
     * Installs a provider that supplies user tokens to UccService by making an RPC call; called
     * directly, it replaces any provider already set, while the action methods above call it only
     * when none exists.
     */
    public static void setUccDataProvider() {
        AliMemberSDK.getService(UccService.class).setUccDataProvider(new UccDataProvider() {
            @Override
            public void getUserToken(String s, final MemberCallback<String> memberCallback) {
                RpcRequest request = new RpcRequest();
                request.target = "mtop.alibaba.ucc.taobao.apply.usertoken";
                request.version = "1.0";
                // Both flags are set on the request so the RPC layer treats the call as needing
                // its ECODE and session handling.
                request.NEED_ECODE = true;
                request.NEED_SESSION = true;

                AliMemberSDK.getService(RpcService.class).remoteBusiness(request, UserTokenModel.class, new RpcRequestCallbackWithCode() {
                    @Override
                    public void onSuccess(RpcResponse r) {
                        // The return value is cast to UserTokenModel, the model class passed to
                        // remoteBusiness above.
                        UserTokenModel model = (UserTokenModel)r.returnValue;
                        if (r == null || model == null) {
                            if (memberCallback != null) {
                                // A missing model is reported as failure 1109 with an empty
                                // message, the same as the error callbacks below.
                                memberCallback.onFailure(1109, "");
                            }
                            return;
                        }

                        String userToken = model.userToken;
                        if (memberCallback != null) {
                            // The token string is passed on as is, without checking whether it is
                            // empty.
                            memberCallback.onSuccess(userToken);
                        }

                    }

                    @Override
                    public void onError(String seller, RpcResponse r) {
                        if(memberCallback != null){
                            // Any RPC error or system error ends in the same failure 1109 with an
                            // empty message, so the caller cannot tell them apart.
                            memberCallback.onFailure(1109, "");
                        }
                    }

                    @Override
                    public void onSystemError(String seller, RpcResponse r) {
                        if(memberCallback != null){
                            memberCallback.onFailure(1109, "");
                        }
                    }
                });

            }
        });
    }
}
