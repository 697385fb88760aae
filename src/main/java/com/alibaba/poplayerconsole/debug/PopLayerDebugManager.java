/*
 * Answers the openConsole action of a WindVane bridge call by starting the console activity and
 * reporting success to the page. Any other action returns false, which tells the bridge that this
 * plugin did not handle it.
 */
package com.alibaba.poplayerconsole.debug;

import android.content.Context;
import android.content.Intent;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;

import com.alibaba.poplayerconsole.PopLayerDebugActivity;

/**
 * 调试页调用的 WindVane 插件（WVPopLayerManager）：openConsole 打开调试控制台。
 */
public class PopLayerDebugManager extends WVApiPlugin {

    @Override
    public boolean execute(String action, String params, WVCallBackContext callbackContext) {
        if ("openConsole".equals(action)) {
            // When the plugin has no context of its own, it falls back to its web view's context.
            Context context = mContext != null ? mContext : mWebView.getContext();
            Intent intent = new Intent(context, PopLayerDebugActivity.class);
            // The context may not be an Activity, and starting an activity from a non-Activity
            // context needs NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            callbackContext.success(new WVResult());
            return true;
        }
        return false;
    }
}
