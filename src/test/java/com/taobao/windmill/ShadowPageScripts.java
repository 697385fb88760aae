package com.taobao.windmill;

import android.webkit.ValueCallback;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Test support: keeps the last script that native code ran in a page's web view (the web engine's stand-in runs none). */
@Implements(com.uc.webview.export.WebView.class)
public class ShadowPageScripts extends ShadowViewGroup {
    public static String last;

    @Implementation
    protected void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
        last = script;
        if (resultCallback != null) {
            resultCallback.onReceiveValue(null);
        }
    }
}
