/*
 * Exposes a JS-callable address chooser that passes the request to the IWMLEBizService found
 * through WMLServiceManager and relays the service callback to the calling JSInvokeContext. The
 * service that choose looks up is kept in a field, so later activity results and the destroy event
 * reach that same service. Until choose has run, those two hooks only call the superclass.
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

public class AddressBridge extends ContainerBaseBridge {

    /**
     * Overwritten on each choose call and null when no service is registered; onActivityResult and
     * onDestroy read it and forward only when it is set.
     */
    private IWMLEBizService eBizService;

    @JSBridgeMethod(uiThread = true)
    public void choose(Map<String,Object> param, final JSInvokeContext context){
        eBizService= WMLServiceManager.getService(IWMLEBizService.class);
        if(eBizService != null){
            // The service runs the picker flow. A failure with a string code is reported through
            // callError, while a Status failure is passed to context.failed unchanged.
            eBizService.chooseAddress(context.getContext(), param, new IWMLEBizService.IWMLEBizCallback() {
                @Override
                public void onFail(String errorCode, String errorMsg, JSONObject data) {
                    callError(context,errorCode,errorMsg);
                }

                @Override
                public void onSuccess(JSONObject data) {
                    context.success(data);
                }

                @Override
                public void onFail(Status stat, Object data) {
                    context.failed(stat,data);
                }
            });
        }else {
            context.failed(Status.NOT_SUPPORTED);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(eBizService != null){
            eBizService.onActivityResult(requestCode,resultCode,data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        if(eBizService != null){
            eBizService.onDestroy();
        }
        super.onDestroy();
    }
}
