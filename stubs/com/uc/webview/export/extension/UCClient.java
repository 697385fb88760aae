// Stand-in for the UC web engine's extension client: engine events, which do nothing unless overridden.
package com.uc.webview.export.extension;

import com.uc.webview.export.WebView;

public class UCClient {

    public void onWebViewEvent(WebView webView, int type, Object data) {
    }
}
