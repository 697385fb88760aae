/*
 * WindVane plug-in that maps two JS actions onto PopBindInfoManager: putInfo stores a key and
 * value, and getInfo reads a value back. Unless the call names a group, both use the key code of
 * the Activity hosting the web view. Values are therefore shared by everything on that Activity.
 */
package com.daldafen.lite.component.poplayer.view;

import android.app.Activity;
import android.content.Context;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.poplayer.trigger.InternalTriggerController;
import com.alibaba.poplayer.utils.PopLayerLog;

/**
 * 所有 H5 页面都能调的 PopLayerWindvaneModule：putInfo / getInfo 读写当前页面与弹层共享的键值。
 */
public class PopLayerGlobalWVPlugin extends WVApiPlugin {

    @Override
    public boolean execute(String action, String params, WVCallBackContext callbackContext) {
        try {
            JSONObject param = JSON.parseObject(params);
            if (param == null) {
                // Missing or unparsable-to-null params become an empty object so the action still
                // runs; putInfo then fails on the null key.
                param = new JSONObject();
            }
            String group = param.containsKey("group") ? param.getString("group") : currentGroup();
            if ("putInfo".equals(action)) {
                if (PopBindInfoManager.getInstance().putInfo(param.getString("key"), param.getString("value"), group)) {
                    callbackContext.success(new WVResult());
                } else {
                    // A rejected put (empty key or null value) is reported to JS as a parameter
                    // error.
                    callbackContext.error(new WVResult(WVResult.PARAM_ERR));
                }
                return true;
            }
            if ("getInfo".equals(action)) {
                String value = PopBindInfoManager.getInstance().readValueFromNative(param.getString("key"), group);
                WVResult result = new WVResult();
                // A missing value is returned as "" rather than left out, so JS always receives a
                // string field.
                result.addData("value", value == null ? "" : value);
                callbackContext.success(result);
                return true;
            }
        } catch (Throwable e) {
            PopLayerLog.log("PopLayerGlobalWVPlugin.execute.error.", e);
            // Any exception reports an error to JS and still marks the action as handled.
            callbackContext.error();
            return true;
        }
        // Returning false tells WindVane that this plug-in does not handle the action.
        return false;
    }

    private String currentGroup() {
        Context context = mWebView != null ? mWebView.getContext() : mContext;
        // Outside an Activity, for example with an application context, the group is "", the same
        // group a null group maps to.
        return context instanceof Activity ? InternalTriggerController.getActivityKeyCode((Activity) context) : "";
    }
}
