/*
 * Base JS bridge that gives container bridges two ways to fail a call: a structured error object
 * or a raw object.
 */
package com.taobao.windmill.bundle.container.jsbridge;

import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.module.base.JSBridge;
import com.taobao.windmill.module.base.JSInvokeContext;

public class ContainerBaseBridge extends JSBridge {
    /**
     * Wraps the code and message in a JSONObject under errorCode and errorMsg, for example
     * {"errorCode":"1","errorMsg":"x"}. It then fails the call with that object.
     */
    protected void callError(JSInvokeContext context, String code,String msg) {
        JSONObject errorObj = new JSONObject();
        errorObj.put("errorCode",code);
        errorObj.put("errorMsg",msg);
        context.failed(errorObj);
    }


    /**
     * Passes the object to context.failed as is, with no wrapping.
     */
    protected void callError(JSInvokeContext context, Object object) {
        context.failed(object);
    }
}
