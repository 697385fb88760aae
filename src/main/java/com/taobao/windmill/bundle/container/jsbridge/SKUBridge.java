/*
 * Forwards SKU show and hide requests from script to an IWMLEBizService and relays its callbacks
 * back through the JSInvokeContext. The service is looked up from WMLServiceManager on every call,
 * so a service registered later is picked up. Without a service, both methods fail with
 * NOT_SUPPORTED. Activity results reaching this bridge are also passed to the service before the
 * base class handles them.
 */
package com.taobao.windmill.bundle.container.jsbridge;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.WMLServiceManager;
import com.taobao.windmill.bundle.container.service.IWMLEBizService;
import com.taobao.windmill.module.base.JSBridgeMethod;
import com.taobao.windmill.module.base.JSInvokeContext;
import com.taobao.windmill.module.base.Status;

import java.util.Map;

public class SKUBridge extends ContainerBaseBridge {

    @JSBridgeMethod(uiThread = true)
    public void hide(Map<String, Object> param, final JSInvokeContext context) {
        IWMLEBizService ebizService = WMLServiceManager.getService(IWMLEBizService.class);
        if (null != ebizService) {
            ebizService.hideSKU(context.getContext(), param, new IWMLEBizService.IWMLEBizCallback() {
                @Override
                public void onSuccess(JSONObject result) {
                    context.success(result);
                }

                @Override
                public void onFail(String errorCode, String errorMsg, JSONObject exData) {
                    if (null == exData) {
                        exData = new JSONObject();
                    }

                    exData.put("errorCode", errorCode);
                    exData.put("errorMsg", errorMsg);
                    context.failed(exData);
                }

                @Override
                public void onFail(Status status, Object exData) {
                    context.failed(status, exData);
                }
            });
        } else {
            context.failed(Status.NOT_SUPPORTED);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The service gets every result this bridge receives, whatever the request code, and must
        // ignore codes it did not issue.
        IWMLEBizService ebizService = WMLServiceManager.getService(IWMLEBizService.class);
        if (null != ebizService) {
            ebizService.onActivityResult(requestCode, resultCode, data);
        }
        // super runs after the service, and it runs whether or not a service is registered.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @JSBridgeMethod(uiThread = true)
    public void show(Map<String, Object> param, final JSInvokeContext context) {
        IWMLEBizService ebizService = WMLServiceManager.getService(IWMLEBizService.class);
        if (null != ebizService) {
            ebizService.openSKU(context.getContext(), param, new IWMLEBizService.IWMLEBizCallback() {
                @Override
                public void onSuccess(JSONObject result) {
                    context.success(result);
                }

                @Override
                public void onFail(String errorCode, String errorMsg, JSONObject exData) {
                    if (null == exData) {
                        exData = new JSONObject();
                    }

                    exData.put("errorCode", errorCode);
                    exData.put("errorMsg", errorMsg);
                    context.failed(exData);
                }

                @Override
                public void onFail(Status status, Object exData) {
                    context.failed(status, exData);
                }
            });
        } else {
            context.failed(Status.NOT_SUPPORTED);
        }
    }
}
