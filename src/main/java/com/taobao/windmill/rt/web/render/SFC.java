/*
 * Holds a raw JSON string that WebView script reads through getRawJSON.
 */
package com.taobao.windmill.rt.web.render;

import android.webkit.JavascriptInterface;

import java.io.Serializable;

public class SFC implements Serializable {
    private String sfc = "{}";
    public SFC(String rawSfc) {
        this.sfc = rawSfc;
    }

    /**
     * Both JavascriptInterface annotations are present, so either WebView flavour can expose this
     * getter to script.
     */
    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    public String getRawJSON() {
        return this.sfc;
    }
}
