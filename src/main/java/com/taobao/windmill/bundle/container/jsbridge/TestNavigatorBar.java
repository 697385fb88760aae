/*
 * JS bridge whose toast method shows the caller's message briefly on screen.
 */
package com.taobao.windmill.bundle.container.jsbridge;

import android.widget.Toast;

import com.taobao.windmill.module.base.JSBridge;
import com.taobao.windmill.module.base.JSBridgeMethod;
import com.taobao.windmill.module.base.JSInvokeContext;

import java.util.Map;

public class TestNavigatorBar extends JSBridge{
    /**
     * Runs on the UI thread, as the annotation requests; Android toasts are shown from a Looper
     * thread.
     */
    @JSBridgeMethod(uiThread = true)
    public void toast(Map<String,Object> env,JSInvokeContext context) {
        // A non-String message value throws a ClassCastException here.
        String msg = (String) env.get("message");
        Toast.makeText(context.getContext(),msg,Toast.LENGTH_SHORT).show();
    }
}
