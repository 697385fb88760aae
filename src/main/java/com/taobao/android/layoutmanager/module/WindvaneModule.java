/*
 * Lets a TNode action call a WindVane JS-bridge plugin method natively. The action's JSON
 * arguments name the plugin, the method and optional params, which are packed into a
 * WVCallMethodContext and sent through WVJsBridge. The outcome is wrapped in a JSON object with a
 * status of SUCCESS or FAILURE and handed to the action's callback. The plugin instance made for
 * this call is then destroyed.
 */
package com.taobao.android.layoutmanager.module;

import android.support.annotation.Keep;
import android.taobao.windvane.jsbridge.IJsApiFailedCallBack;
import android.taobao.windvane.jsbridge.IJsApiSucceedCallBack;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallMethodContext;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.taobao.windvane.jsbridge.WVPluginEntryManager;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.ac.TNodeActionService;

/**
 * Tnode扩展模块，提供Windvane桥接式调用
 */
public class WindvaneModule implements TNodeActionService.IActionServiceNativeModule {

    @Keep
    public static void call(final TNodeActionService.TNodeModuleActionContext context) {
        // Any argument that is not a JSONObject, null included, ends the call without invoking the
        // callback.
        if (!(context.args instanceof JSONObject)) {
            return;
        }
        JSONObject arg = (JSONObject)context.args;
        // A missing key leaves the name null, and it is passed to the bridge as it is.
        String pluginName = arg.containsKey("pluginName") ? arg.getString("pluginName") : null;
        String methodName = arg.containsKey("methodName") ? arg.getString("methodName") : null;
        JSONObject params = arg.containsKey("params") ? arg.getJSONObject("params") : null;

        final WVCallMethodContext callContext = new WVCallMethodContext();
        callContext.objectName = pluginName;
        callContext.methodName = methodName;

        if (params != null) {
            callContext.params = params.toJSONString();
        }
        // A fresh entry manager per call keeps the plugin instance local to this call, which is
        // why both callbacks can destroy it afterwards.
        final WVPluginEntryManager entryManager = new WVPluginEntryManager(context.getContext(), null);

        WVJsBridge.getInstance().exCallMethod(entryManager, callContext, new IJsApiFailedCallBack() {
            @Override
            public void fail(String s) {
                JSONObject ret = new JSONObject();
                ret.put("status", "FAILURE");
                ret.put("result", s);
                // Failures are also delivered through onSuccess; callers tell the outcomes apart
                // by the status field.
                context.callback.onSuccess(context, ret);
                Object obj = entryManager.getEntry(callContext.objectName);
                if (obj instanceof WVApiPlugin) {
                    ((WVApiPlugin)obj).onDestroy();
                }
            }
        }, new IJsApiSucceedCallBack() {
            @Override
            public void succeed(String s) {
                JSONObject ret = new JSONObject();
                ret.put("status", "SUCCESS");
                ret.put("result", s);
                context.callback.onSuccess(context, ret);
                Object obj = entryManager.getEntry(callContext.objectName);
                if (obj instanceof WVApiPlugin) {
                    ((WVApiPlugin)obj).onDestroy();
                }
            }
        });
    }

}
