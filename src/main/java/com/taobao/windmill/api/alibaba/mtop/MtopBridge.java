/*
 * Exposes an mtop "request" call to mini-program scripts by handing its arguments to the shared
 * request helper in V2 mode.
 */
package com.taobao.windmill.api.alibaba.mtop;

import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.api.basic.sendmtop.WMLMtopRequest;
import com.taobao.windmill.module.base.JSBridge;
import com.taobao.windmill.module.base.JSBridgeMethod;
import com.taobao.windmill.module.base.JSInvokeContext;

import java.util.Map;

public class MtopBridge extends JSBridge {
    /**
     * The annotation flag asks for this method to run on the UI thread.
     */
    @JSBridgeMethod(uiThread =true)
    public void request(Map<String,Object> args, JSInvokeContext context){
        // A new request object is built per call, and the result is reported through the given
        // invoke context.
        JSONObject params = new JSONObject(args);
        (new WMLMtopRequest(WMLMtopRequest.MTOP_VERSION.V2)).request(params,context);
    }
}
