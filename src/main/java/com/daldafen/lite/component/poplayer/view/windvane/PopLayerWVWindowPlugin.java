/*
 * Handles JavaScript bridge calls like the native plugin, with two differences. After the URL sync
 * for "openWindow" or "navTo", "openWindow" passes the URL to Nav together with
 * FLAG_ACTIVITY_CLEAR_TOP, and all other actions go to WVBase. Exceptions are logged and reported
 * as errors.
 */
package com.daldafen.lite.component.poplayer.view.windvane;

import android.content.Intent;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.taobao.windvane.jsbridge.api.WVBase;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.poplayer.factory.view.base.PopLayerBaseView;
import com.alibaba.poplayer.utils.PopLayerLog;
import com.taobao.android.nav.Nav;

import org.json.JSONObject;

public class PopLayerWVWindowPlugin extends WVBase {

    /**
     * openWindow方式，也可以跳转navigator协议的url
     */
    @Override
    public boolean execute(String action, String params, WVCallBackContext callbackContext) {
        try {
            if (("openWindow".equals(action) || "navTo".equals(action))) {
                if (this.mWebView != null && mWebView instanceof View &&
                        ((View) mWebView).getParent() instanceof PopLayerBaseView) {
                    // A missing "url" key makes org.json throw here, which sends the call to the
                    // catch block below.
                    JSONObject jsonObject = new JSONObject(params);
                    String url = jsonObject.getString("url");
                    ((PopLayerBaseView) ((View) mWebView).getParent()).syncJumpToUrlInfo(url);
                }
            }

            if ("openWindow".equals(action)) {
                String url = "";
                try {
                    url = JSON.parseObject(params).getString("url");
                } catch (JSONException e) {
                    callbackContext.error();
                    return false;
                }

                // An empty url opens nothing, but the call still reports success.
                if (!TextUtils.isEmpty(url)) {
                    Nav nav = Nav.a(mContext);
                    nav.b(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    nav.b(url);
                }

                WVResult result = new WVResult();
                callbackContext.success(result);
                return true;
            }

            // Every action except "openWindow", including "navTo" after the sync above, is handled
            // by the superclass, and its result is returned.
            return super.execute(action, params, callbackContext);
        } catch (Throwable e) {
            PopLayerLog.log("PopLayerWVWindowPlugin.executeError.", e);
            callbackContext.error();
            return false;
        }
    }

}
