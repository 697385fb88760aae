/*
 * Offers three script-callable account actions, bind, trust login and unbind, each for one "site"
 * given by the page. Each action checks its params, initialises the member SDK, and in the init
 * callback calls the matching UccService method. Before that call it installs the shared token
 * provider from setUccDataProvider if the service has none, so the service can fetch a user token
 * over RPC. Results reach the page through the invoke context: success with an empty map, or
 * failure with a code and message from onFailCallback. This class sets codes 1108 (empty site),
 * 1101 (init failed) and 1199 (exception during setup); other codes come from the service's fail
 * callback.
 */
package com.taobao.windmill.api.alibaba.ucc;

import android.app.Activity;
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
import com.taobao.windmill.module.base.JSBridge;
import com.taobao.windmill.module.base.JSBridgeMethod;
import com.taobao.windmill.module.base.JSInvokeContext;

import java.util.HashMap;
import java.util.Map;

public class UccBridge extends JSBridge {

    /**
     * Runs on the UI thread. It needs a non-empty "site" string, and every params entry, site
     * included, goes to bind as text. The invoke context's Android context is cast to Activity, so
     * the call must come from a page hosted in an activity.
     */
    @JSBridgeMethod(uiThread = true)
    public void uccBind(final Map<String, Object> params, final JSInvokeContext context) {
        try {
            // A site value that is not a String throws ClassCastException here, which the catch
            // reports as 1199.
            if (params == null || TextUtils.isEmpty((String)params.get("site"))) {
                onFailCallback(context, 1108, "site不能为空");
                return;
            }


            // Read before init and held final so the async callback can use it.
            final String site = (String)params.get("site");
            AliMemberSDK.init(context.getContext(), "taobao", new InitResultCallback() {
                @Override
                public void onSuccess() {
                    // The provider is set only when none exists, so a provider installed elsewhere
                    // is kept.
                    if (AliMemberSDK.getService(UccService.class).getUccDataProvider() == null) {
                        setUccDataProvider();
                    }

                    Map<String, String> urlParams = new HashMap<>();
                    // String.valueOf keeps null values as the text "null" rather than dropping
                    // them; for example {site:"x", n:1} becomes {site:"x", n:"1"}.
                    for (Map.Entry<String, Object> entry : params.entrySet()) {
                        urlParams.put(entry.getKey(), String.valueOf(entry.getValue()));
                    }
                    AliMemberSDK.getService(UccService.class).bind((Activity) context.getContext(), site, urlParams, new UccCallback() {
                        @Override
                        public void onFail(String site, int errorCode, String errorMsg) {
                            // Passes on the service's error code and uses a default bind-failed
                            // message only when the service gives none.
                            onFailCallback(context, errorCode, TextUtils.isEmpty(errorMsg) ? "绑定失败" : errorMsg);
                        }

                        @Override
                        public void onSuccess(String site, Map<String, String> data) {
                            if (context != null) {
                                // The service's data map is not passed on; the page always gets an
                                // empty success object.
                                Map<String, Object> response = new HashMap<>();
                                context.success(response);
                            }
                        }
                    });
                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    // The SDK's own code and message are dropped and replaced by 1101 and a fixed
                    // message.
                    onFailCallback(context, 1101, "初始化失败");
                }
            });

        } catch (Exception e) {
            // Covers only the synchronous steps: the checks, the init call and the callback setup.
            // Exceptions thrown later inside the callbacks do not reach this catch.
            onFailCallback(context, 1199, "系统异常");
        }
    }

    /**
     * Same flow as uccBind but calls trustLogin. Site is read inside the init callback from the
     * final params map, not captured before init.
     */
    @JSBridgeMethod(uiThread = true)
    public void uccTrustLogin(final Map<String, Object> params, final JSInvokeContext context) {
        try {
            if (params == null || TextUtils.isEmpty((String)params.get("site"))) {
                onFailCallback(context, 1108, "site不能为空");
                return;
            }

            AliMemberSDK.init(context.getContext(), "taobao", new InitResultCallback() {
                @Override
                public void onSuccess() {
                    if (AliMemberSDK.getService(UccService.class).getUccDataProvider() == null) {
                        setUccDataProvider();
                    }

                    String site = (String)params.get("site");
                    Map<String, String> urlParams = new HashMap<>();
                    for (Map.Entry<String, Object> entry : params.entrySet()) {
                        urlParams.put(entry.getKey(), String.valueOf(entry.getValue()));
                    }
                    AliMemberSDK.getService(UccService.class).trustLogin((Activity) context.getContext(), site, urlParams, new UccCallback() {
                        @Override
                        public void onFail(String site, int errorCode, String errorMsg) {
                            // Keeps the service's code and falls back to a fixed
                            // trust-login-failed message.
                            onFailCallback(context, errorCode, TextUtils.isEmpty(errorMsg) ? "免登失败" : errorMsg);
                        }

                        @Override
                        public void onSuccess(String site, Map<String, String> data) {
                            if (context != null) {
                                Map<String, Object> response = new HashMap<>();
                                context.success(response);
                            }
                        }
                    });
                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    onFailCallback(context, 1101, "初始化失败");
                }
            });
        } catch (Exception e) {
            onFailCallback(context, 1199, "系统异常");
        }
    }

    /**
     * Same checks and init steps as the other actions, but unbind takes only the site, so the
     * other params entries are never sent.
     */
    @JSBridgeMethod(uiThread = true)
    public void uccUnbind(final Map<String, Object> params, final JSInvokeContext context) {
        try{
            if (params == null || TextUtils.isEmpty((String)params.get("site"))) {
                onFailCallback(context, 1108, "site不能为空");
                return;
            }

            AliMemberSDK.init(context.getContext(), "taobao", new InitResultCallback() {
                @Override
                public void onSuccess() {
                    String site = (String)params.get("site");

                    // Set before unbind is called, so the service has a token source if it needs
                    // one during the call.
                    if (AliMemberSDK.getService(UccService.class).getUccDataProvider() == null) {
                        setUccDataProvider();
                    }

                    AliMemberSDK.getService(UccService.class).unbind(site, new UccCallback() {
                        @Override
                        public void onFail(String site, int errorCode, String errorMsg) {
                            onFailCallback(context, errorCode, TextUtils.isEmpty(errorMsg) ? "解绑失败" : errorMsg);
                        }

                        @Override
                        public void onSuccess(String site, Map<String, String> data) {
                            if (context != null) {
                                Map<String, Object> response = new HashMap<>();
                                context.success(response);
                            }
                        }
                    });
                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    onFailCallback(context, 1101, "初始化失败");
                }
            });

        } catch (Exception e) {
            onFailCallback(context, 1199, "系统异常");
        }
    }

    /**
     * Shared failure reporter: the numeric code is sent as a string under "code" and the text
     * under "message"; it does nothing when the context is null.
     */
    private void onFailCallback(JSInvokeContext context, int errorCode, String errorMsg) {
        if (context != null) {
            Map<String, Object> response = new HashMap<>();
            response.put("code", String.valueOf(errorCode));
            response.put("message", errorMsg);
            context.failed(response);
        }
    }

    /**
     * Public and static so other code can install the same provider. The provider's getUserToken
     * sends one RPC request for a token on each call; the uccSite argument plays no part in the
     * request.
     */
    public static void setUccDataProvider() {
        AliMemberSDK.getService(UccService.class).setUccDataProvider(new UccDataProvider() {

            @Override
            public void getUserToken(String uccSite, final MemberCallback<String> memberCallback) {
                RpcRequest rpcRequest = new RpcRequest();
                // Fixed RPC target and version; the response body is mapped onto UserTokenModel by
                // the RPC service.
                rpcRequest.target = "mtop.alibaba.ucc.taobao.apply.usertoken";
                rpcRequest.version = "1.0";
                rpcRequest.NEED_ECODE = true;
                rpcRequest.NEED_SESSION = true;

                AliMemberSDK.getService(RpcService.class).remoteBusiness(rpcRequest, UserTokenModel.class,
                    new RpcRequestCallbackWithCode() {
                        @Override
                        public void onSuccess(RpcResponse rpcResponse) {
                            // Only a non-null result passes its token to the callback, and the
                            // token itself may still be null; a null result reports failure code
                            // 1109 with an empty message.
                            UserTokenModel result = (UserTokenModel) rpcResponse.returnValue;
                            //获取userToken成功
                            if (rpcResponse != null && result != null) {
                                String userToken = result.userToken;
                                if (memberCallback != null) {
                                    memberCallback.onSuccess(userToken);
                                }
                            } else {
                                if (memberCallback != null) {
                                    memberCallback.onFailure(1109, "");
                                }
                            }
                        }

                        @Override
                        public void onError(String code, RpcResponse rpcResponse) {
                            if (memberCallback != null) {
                                memberCallback.onFailure(1109, "");
                            }
                        }

                        @Override
                        public void onSystemError(String code, RpcResponse rpcResponse) {
                            if (memberCallback != null) {
                                memberCallback.onFailure(1109, "");
                            }
                        }
                    });
            }
        });
    }
}
