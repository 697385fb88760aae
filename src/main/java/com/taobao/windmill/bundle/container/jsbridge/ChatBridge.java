/*
 * Opens a chat through the registered IWMLEBizService and turns each of its three callback
 * outcomes into a reply on the JS context; without a registered service the call fails with
 * INVALID_OPERATION.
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

public class ChatBridge extends ContainerBaseBridge{

    @JSBridgeMethod(uiThread = true)
    public void open(Map<String, Object> param, final JSInvokeContext context) {
        IWMLEBizService service = WMLServiceManager.getService(IWMLEBizService.class);
        if (service != null){
            service.openChat(param, new IWMLEBizService.IWMLEBizCallback() {
                @Override
                public void onSuccess(JSONObject data) {
                    context.success(data);
                }

                @Override
                public void onFail(String errorCode, String errorMsg, JSONObject data) {
                    // The service may fail without a payload, so a fresh object is made to carry
                    // the error fields. When data is given, errorCode and errorMsg are written
                    // into that same object, replacing any keys of those names already in it.
                    if (data == null){
                        data = new JSONObject();
                    }
                    data.put("errorCode",errorCode);
                    data.put("errorMsg", errorMsg);
                    context.failed(data);
                }

                @Override
                public void onFail(Status stat, Object data) {
                    context.failed(stat,data);
                }
            });
        }else {
            callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode,"方法不支持");
        }

    }


}
