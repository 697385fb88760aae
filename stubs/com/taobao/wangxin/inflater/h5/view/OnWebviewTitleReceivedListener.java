// Stand-in for the WangXin inflater SDK's hybrid web view: told the title of each page it loads.
package com.taobao.wangxin.inflater.h5.view;

import android.webkit.WebView;

public interface OnWebviewTitleReceivedListener {
    void onReceivedTitle(WebView webView, String title);
}
