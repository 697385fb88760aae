/*
 * WindVane UC web view client that turns one kind of UC web view event into an empty-screen report
 * to an optional listener. The report carries the page URL, the event data and a fixed error code.
 * Callers register the listener through setEmptyScreenListener, and events that arrive before that
 * are not reported.
 */
package com.taobao.windmill.rt.web.module.compat;

import android.taobao.windvane.extra.uc.WVUCClient;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.webview.IWVWebView;
import android.text.TextUtils;

import com.uc.webview.export.WebView;

public class WMLUCClient extends WVUCClient {

    private WMLUCClientEmptyScreenListener mListener;
    /**
     * Fixed error code passed with every empty-screen report.
     */
    private static final String WHITE_SCREEN_ERROR_CODE = "-9601";

    public WMLUCClient() {
        super();
    }

    /**
     * Set only by the one-argument constructor; the no-argument constructor leaves it null.
     */
    IWVWebView webView = null;

    public WMLUCClient(IWVWebView webView) {
        super(webView);
        this.webView = webView;
    }

    @Override
    public void onWebViewEvent(WebView wvUCWebView, int type, Object data) {
        // Only events of type 9 are handled; every other type is ignored.
        if (type == 9) {
            try {
                String url = wvUCWebView.getUrl();
                // When the UC view reports no URL, the current URL is read instead, but only from
                // a WVUCWebView, and a report is sent only if that URL is non-empty and a listener
                // is set.
                if (TextUtils.isEmpty(url)) {
                    if (wvUCWebView instanceof WVUCWebView) {
                        url = ((WVUCWebView) wvUCWebView).getCurrentUrl();
                        if (!TextUtils.isEmpty(url) && mListener != null) {
                            mListener.onEmptyScreen(url, data, WHITE_SCREEN_ERROR_CODE);
                        }
                    }
                } else {
                    mListener.onEmptyScreen(url, data, WHITE_SCREEN_ERROR_CODE);

                }
            } catch (Throwable throwable) {
                //no op
            }

        }
    }

    public void setEmptyScreenListener(WMLUCClientEmptyScreenListener listener) {
        mListener = listener;
    }

    public interface WMLUCClientEmptyScreenListener {
        void onEmptyScreen(String url, Object data, String errorCode);
    }
}
