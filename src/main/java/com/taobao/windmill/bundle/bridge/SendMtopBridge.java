package com.taobao.windmill.bundle.bridge;

import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.api.basic.sendmtop.WMLMtopRequest;
import com.taobao.windmill.module.base.JSBridge;
import com.taobao.windmill.module.base.JSBridgeMethod;
import com.taobao.windmill.module.base.JSInvokeContext;

import java.util.Map;

/**
 * The older mtop API of mini apps: a call answers through success with the outcome in "result"
 * (mtop version 1), where the mtop bridge reports failures through failed.
 */
public class SendMtopBridge extends JSBridge {

    @JSBridgeMethod(uiThread = true)
    public void send(Map<String, Object> args, JSInvokeContext context) {
        new WMLMtopRequest(WMLMtopRequest.MTOP_VERSION.V1).request(new JSONObject(args), context);
    }
}
