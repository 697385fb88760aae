// Stand-in for the WangXin inflater SDK's hybrid web view: a box around a platform WebView that passes on loads, clients and lifecycle, tells its title listener of page titles, and offers the settings the SDK exposes (cache mode; the app cache no longer exists on this platform, so that switch is only kept).
package com.taobao.wangxin.inflater.h5.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.FrameLayout;

public class XBHybridWebView extends FrameLayout {

    public class Settings {
        private boolean appCacheEnabled;

        public void setCacheMode(int mode) {
            webView.getSettings().setCacheMode(mode);
        }

        public int getCacheMode() {
            return webView.getSettings().getCacheMode();
        }

        public void setAppCacheEnabled(boolean enabled) {
            appCacheEnabled = enabled;
        }
    }

    private final WebView webView;
    private final Settings settings = new Settings();
    private OnWebviewTitleReceivedListener titleListener;

    public XBHybridWebView(Context context) {
        this(context, null);
    }

    public XBHybridWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = new WebView(context);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public WebView getWebView() {
        return webView;
    }

    public Settings getSettings() {
        return settings;
    }

    public void setWebviewTitleReceivedListener(OnWebviewTitleReceivedListener listener) {
        titleListener = listener;
    }

    void onReceivedTitle(WebView view, String title) {
        if (titleListener != null) {
            titleListener.onReceivedTitle(view, title);
        }
    }

    public void setWebViewClient(HybridWebViewClient client) {
        webView.setWebViewClient(client);
    }

    public void setWebChromeClient(HybridWebChromeClient client) {
        webView.setWebChromeClient(client);
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    public String getUrl() {
        return webView.getUrl();
    }

    public void clearCache(boolean includeDiskFiles) {
        webView.clearCache(includeDiskFiles);
    }

    public void clearHistory() {
        webView.clearHistory();
    }

    public void destroy() {
        removeView(webView);
        webView.destroy();
    }
}
