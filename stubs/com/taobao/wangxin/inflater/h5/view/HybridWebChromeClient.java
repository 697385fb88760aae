// Stand-in for the WangXin inflater SDK's chrome client of its hybrid web view: hands each page title to the view's title listener.
package com.taobao.wangxin.inflater.h5.view;

import android.app.Activity;
import android.view.ViewParent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class HybridWebChromeClient extends WebChromeClient {

    public HybridWebChromeClient() {
    }

    /** The client of a web view shown in the activity (the SDK keeps it for its file chooser). */
    public HybridWebChromeClient(Activity activity) {
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        ViewParent parent = view.getParent();
        if (parent instanceof XBHybridWebView) {
            ((XBHybridWebView) parent).onReceivedTitle(view, title);
        }
    }
}
