/*
 * Exposes methods that Weex page scripts can call. finished and back forward to the callback held
 * by the hosting ShareBaseActivity, and openUrl passes a URL to the shared navigation adapter. The
 * first two cast the instance's context to ShareBaseActivity, so they rely on the page being
 * hosted in one.
 */
package com.taobao.taopai.business.weex;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.taopai.business.ShareBaseActivity;
import com.taobao.taopai.common.TPAdapterInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

import java.util.Map;

public class TaopaiWeexModule extends WXModule {

    public static final String V_QNA_TYPE = "qnaType";
    public static final String V_GOHI_LINK_ITEM = "GHLinkItem";

    public static final String K_PAGE_TYPE = "pageType";

    /**
     * Runs off the UI thread. A null or empty map is ignored and nothing is forwarded.
     */
    @JSMethod(uiThread = false)
    public void finished(Map<String, String> info) {
        if (info!=null&&info.size()!=0) {
            Context context = mWXSDKInstance.getContext();
            ShareBaseActivity shareBaseActivity = (ShareBaseActivity) context;
            ShareBaseActivity.JsFinishedCallback jsFinishedCallback =  shareBaseActivity
                .jsCallback;
            if (jsFinishedCallback != null) {
                jsFinishedCallback.jsFinished(info);
            }
        }
    }

    /**
     * Ignores its argument and only asks the activity's callback to go back.
     */
    @JSMethod(uiThread = false)
    public void back(String naviData) {
        Context context = mWXSDKInstance.getContext();
        ShareBaseActivity shareBaseActivity = (ShareBaseActivity) context;
        ShareBaseActivity.JsFinishedCallback jsFinishedCallback =  shareBaseActivity
            .jsCallback;
        if (jsFinishedCallback != null) {
            jsFinishedCallback.jsBack();
        }
    }

    /**
     * Runs on the UI thread. Empty URLs are skipped, and so are calls when the adapter or the
     * context is null.
     */
    @JSMethod(uiThread = true)
    public void openUrl(String url) {
        if(TextUtils.isEmpty(url)){
            return;
        }

        if(TPAdapterInstance.navAdapter!=null){
            Context context = mWXSDKInstance.getContext();
            if(context!=null){
                TPAdapterInstance.navAdapter.openPage(context,url);
            }
        }
    }


}
