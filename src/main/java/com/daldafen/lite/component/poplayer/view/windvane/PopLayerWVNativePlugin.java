/*
 * Handles JavaScript bridge calls. For "openWindow" and "navTo", when the web view's direct parent
 * is a PopLayerBaseView, the target URL is first reported to that parent. "openWindow" then opens
 * the URL as an H5 page through IContainerService and reports success. Every other action,
 * including "navTo" after its sync, returns false and gets no callback.
 */
package com.daldafen.lite.component.poplayer.view.windvane;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.poplayer.factory.view.base.PopLayerBaseView;
import com.alibaba.poplayer.utils.PopLayerLog;
import com.daldafen.lite.module.container.api.IContainerService;
import com.daldafen.lite.module.core.boot.ServiceManager;

import org.json.JSONObject;

public class PopLayerWVNativePlugin extends WVApiPlugin {

    /**
     * 所有的 JS 都会调用到这个方法中来
     */
    @Override
    public boolean execute(String action, String params, WVCallBackContext callbackContext) {

        try {
            if (("openWindow".equals(action) || "navTo".equals(action))) {
                //拿到url jumpToLocalUrl
                if (this.mWebView != null && mWebView instanceof View &&
                        ((View) mWebView).getParent() instanceof PopLayerBaseView) {
                    // This step uses org.json, whose getString throws when "url" is absent; that
                    // exception is caught by the outer handler below.
                    JSONObject jsonObject = new JSONObject(params);
                    String url = jsonObject.getString("url");
                    ((PopLayerBaseView) ((View) mWebView).getParent()).syncJumpToUrlInfo(url);
                }
            }

            if ("openWindow".equals(action)) {///windvane 协议，解析url
                String url = "";
                // A fastjson parse failure reports an error and stops before anything is opened.
                try {
                    url = JSON.parseObject(params).getString("url");
                } catch (JSONException e) {
                    callbackContext.error();
                    return false;
                }

                // An empty url skips opening the page but still reports success.
                if (!TextUtils.isEmpty(url)) {
                    ServiceManager.getService(IContainerService.class).startH5Page(mContext, url);
                }

                WVResult result = new WVResult();
                callbackContext.success(result);
                return true;
            }
        } catch (Throwable e) {
            PopLayerLog.log("PopLayerWVNativePlugin.executeError.", e);
            callbackContext.error();
        }

        return false;
    }
}
