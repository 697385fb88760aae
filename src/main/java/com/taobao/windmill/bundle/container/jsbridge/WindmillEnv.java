/*
 * JS bridge method that succeeds when the invoking context implements the core IWMLContext, and
 * fails otherwise.
 */
package com.taobao.windmill.bundle.container.jsbridge;

import com.taobao.windmill.bundle.container.core.IWMLContext;
import com.taobao.windmill.module.base.JSBridgeMethod;
import com.taobao.windmill.module.base.JSInvokeContext;

import java.util.Map;

/***
 * just to check if the calling context is a windmill container.
 */
public class WindmillEnv extends ContainerBaseBridge{
    @JSBridgeMethod(uiThread = true)
    public void isWindmill(Map<String,Object> params,JSInvokeContext context) {
        // Checks against the core-package IWMLContext, not the context-package interface of the
        // same name. Both success and failure send an empty string.
        if(context.getContext() instanceof IWMLContext) {
            context.success("");
        }else{
            context.failed("");
        }
    }
}
