// Stand-in for the WangXin inflater SDK's page client of its hybrid web view: the platform client's behaviour.
package com.taobao.wangxin.inflater.h5.view;

import android.content.Context;
import android.webkit.WebViewClient;

public class HybridWebViewClient extends WebViewClient {
    protected final Context context;

    public HybridWebViewClient(Context context) {
        this.context = context;
    }
}
