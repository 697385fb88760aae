/*
 * Routes four favourite operations on goods and shops from mini-program JS to the IWMLEBizService,
 * which is looked up on every call. Each method has the same shape: pass the Android context and
 * raw parameters to the service, then map its callback back onto the JSInvokeContext. Success data
 * is handed on as is, a failure with a string code is packed into a JSON object under code and
 * message, and a Status failure is passed through. When no service is registered, each method
 * answers INVALID_OPERATION through callError and never reaches the service.
 */
package com.taobao.windmill.bundle.container.jsbridge;

import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.WMLServiceManager;
import com.taobao.windmill.bundle.container.common.WMLError;
import com.taobao.windmill.bundle.container.service.IWMLEBizService;
import com.taobao.windmill.module.base.JSBridgeMethod;
import com.taobao.windmill.module.base.JSInvokeContext;
import com.taobao.windmill.module.base.Status;

import java.util.Map;

public class EBizCapabilityBridge extends ContainerBaseBridge {

    /**
     * 检查商品收藏状态
     */
    @JSBridgeMethod(uiThread = true)
    public void checkGoodsCollectedStatus(Map<String,Object> param,final JSInvokeContext context) {
        IWMLEBizService service = WMLServiceManager.getService(IWMLEBizService.class);
        if (service != null) {
            // Both the Android context and param go to the service as received; this method checks
            // none of the parameter keys.
            service.checkGoodsCollectedStatus(context.getContext(), param, new IWMLEBizService.IWMLEBizCallback() {
                @Override
                public void onFail(String errorCode, String errorMsg, JSONObject data) {
                    // The fail branch builds a JSONObject when the service gives none, then writes
                    // code and message into it, overwriting any keys of the same name already in
                    // data.
                    if (context != null){
                        if (data == null){
                            data = new JSONObject();
                        }
                        // A null code or message becomes an empty string, so both keys are always
                        // present for the JS side; for example, onFail(null, "x", null) replies
                        // {code: "", message: "x"}.
                        data.put("code",errorCode == null ? "" : errorCode);
                        data.put("message",errorMsg == null ? "" : errorMsg);
                        context.failed(data);
                    }
                }

                @Override
                public void onSuccess(JSONObject data) {
                    if (context != null){
                        // Success data reaches JS without change, null included.
                        context.success(data);
                    }
                }

                @Override
                public void onFail(Status stat, Object data) {
                    if (context != null){
                        if (context != null){
                            // A Status failure keeps the service's own status and payload.
                            context.failed(stat,data);
                        }
                    }
                }
            });
        }else {
            // The message marks the call as invalid outside a mini program.
            callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode,"该方法在小程序外调用无效");
        }
    }

    /**
     * 检查店铺收藏状态
     */
    @JSBridgeMethod(uiThread = true)
    public void checkShopFavoredStatus(Map<String,Object> param,final JSInvokeContext context) {
        IWMLEBizService service = WMLServiceManager.getService(IWMLEBizService.class);
        if (service != null) {
            // Same three-way callback mapping as checkGoodsCollectedStatus; only the service
            // method called differs.
            service.checkShopFavoredStatus(context.getContext(), param, new IWMLEBizService.IWMLEBizCallback() {
                @Override
                public void onFail(String errorCode, String errorMsg, JSONObject data) {
                    if (context != null){
                        if (data == null){
                            data = new JSONObject();
                        }
                        // The empty-string defaults keep both keys present, as in the goods check.
                        data.put("code",errorCode == null ? "" : errorCode);
                        data.put("message",errorMsg == null ? "" : errorMsg);
                        context.failed(data);
                    }
                }

                @Override
                public void onSuccess(JSONObject data) {
                    if (context != null){
                        context.success(data);
                    }
                }

                @Override
                public void onFail(Status stat, Object data) {
                    if (context != null){
                        if (context != null){
                            context.failed(stat,data);
                        }
                    }
                }
            });
        }else {
            // Same INVALID_OPERATION reply as the other three methods when no service is found.
            callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode,"该方法在小程序外调用无效");
        }

    }

    /**
     * 收藏商品
     */
    @JSBridgeMethod(uiThread = true)
    public void collectGoods(Map<String,Object> param,final JSInvokeContext context) {
        IWMLEBizService service = WMLServiceManager.getService(IWMLEBizService.class);
        if (service != null) {
            // Same callback mapping again; the service method called is the only difference from
            // the two status checks.
            service.collectGoods(context.getContext(), param, new IWMLEBizService.IWMLEBizCallback() {
                @Override
                public void onFail(String errorCode, String errorMsg, JSONObject data) {
                    if (context != null){
                        if (data == null){
                            data = new JSONObject();
                        }
                        // A missing code or message is sent as an empty string rather than left
                        // out.
                        data.put("code",errorCode == null ? "" : errorCode);
                        data.put("message",errorMsg == null ? "" : errorMsg);
                        context.failed(data);
                    }
                }

                @Override
                public void onSuccess(JSONObject data) {
                    if (context != null){
                        context.success(data);
                    }
                }

                @Override
                public void onFail(Status stat, Object data) {
                    if (context != null){
                        if (context != null){
                            context.failed(stat,data);
                        }
                    }
                }
            });
        }else {
            callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode,"该方法在小程序外调用无效");
        }

    }

    /**
     * 收藏店铺
     */
    @JSBridgeMethod(uiThread = true)
    public void favorShop(Map<String,Object> param,final JSInvokeContext context) {
        IWMLEBizService service = WMLServiceManager.getService(IWMLEBizService.class);
        if (service != null) {
            // Same pattern as collectGoods, calling the service's favorShop method instead.
            service.favorShop(context.getContext(), param, new IWMLEBizService.IWMLEBizCallback() {
                @Override
                public void onFail(String errorCode, String errorMsg, JSONObject data) {
                    if (context != null){
                        if (data == null){
                            data = new JSONObject();
                        }
                        // The empty-string defaults keep the failure payload shape identical
                        // across all four methods.
                        data.put("code",errorCode == null ? "" : errorCode);
                        data.put("message",errorMsg == null ? "" : errorMsg);
                        context.failed(data);
                    }
                }

                @Override
                public void onSuccess(JSONObject data) {
                    if (context != null){
                        context.success(data);
                    }
                }

                @Override
                public void onFail(Status stat, Object data) {
                    if (context != null){
                        if (context != null){
                            context.failed(stat,data);
                        }
                    }
                }
            });
        }else {
            // Without a service, the reply is the same invalid-operation error as the rest of the
            // class.
            callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode,"该方法在小程序外调用无效");
        }

    }


}
