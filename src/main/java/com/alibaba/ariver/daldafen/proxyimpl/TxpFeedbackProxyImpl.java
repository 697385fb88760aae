/*
 * Opens a feedback web page inside the current mini-app. The app's id, name, logo and version
 * travel as a JSON extraInfo query parameter, and its start URL as fromPage. The five-argument
 * overload drops the error details and behaves like the two-argument form.
 */
package com.alibaba.ariver.daldafen.proxyimpl;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.Page;
import com.alibaba.triver.kit.api.TinyApp;
import com.alibaba.triver.kit.api.model.ErrorInfo;
import com.alibaba.triver.kit.api.proxy.IFeedbackProxy;

public class TxpFeedbackProxyImpl implements IFeedbackProxy {
    @Override
    public void openFeedback(Context context, Page page) {
        // Nothing happens when the page or its app is null, and the context is never used.
        if (page != null && page.getApp() != null) {
            TinyApp app = page.getApp();
            JSONObject extraInfo = new JSONObject();
            extraInfo.put("appId", app.getAppId());
            extraInfo.put("appName", app.getAppName());
            extraInfo.put("appLogo", app.getAppLogo());
            extraInfo.put("appVersion", app.getAppVersion());
            // appendQueryParameter encodes each value, so the JSON text needs no manual escaping.
            Uri feedbackUri = Uri.parse("https://h5.m.taobao.com/feedback/detail.html")
                    .buildUpon()
                    .appendQueryParameter("appType", "TSH_android")
                    .appendQueryParameter("_f", "tsh_biz_feedback")
                    .appendQueryParameter("extraInfo", extraInfo.toJSONString())
                    .appendQueryParameter("fromPage", app.getStartUrl())
                    .build();
            Bundle bundle = new Bundle();
            bundle.putString("transparentTitle", "none");
            // The page opens within the same app through openPage, with the bundle carrying the
            // transparentTitle setting.
            app.openPage(feedbackUri.toString(), bundle);
        }
    }

    public void openFeedback(Context context, Page page, String errorTitle, String errorMsg, ErrorInfo errorInfo) {
        openFeedback(context, page);
    }
}
