/*
 * Runs the action service's script inside a BackgroundWebview. init creates the view and builds
 * the core page, which is cached for the whole process in a static field. It first tries a script
 * fetched by URL through ZipAppUtils; if that comes back empty, it uses the "entry.html" asset.
 * The script is wrapped in HTML and loaded under a localhost base URL. init must run before
 * executeJs, which posts each script to the main thread and evaluates it in a way that depends on
 * the API level.
 */
package com.taobao.tao.flexbox.layoutmanager.webviewjscore;

import android.content.Context;
import android.os.Build;
import android.taobao.windvane.packageapp.zipapp.utils.ZipAppUtils;
import android.text.TextUtils;

import com.taobao.tao.flexbox.layoutmanager.Util;
import com.taobao.tao.flexbox.layoutmanager.ac.JsCoreInterface;
import com.taobao.tao.flexbox.layoutmanager.ac.TNodeActionService;
import com.taobao.tao.flexbox.layoutmanager.core.TNodeEngine;
import com.uc.webview.export.WebView;

public class UcWebViewJsCore implements JsCoreInterface {
    private WebView webView;
    /**
     * This wrapped page is shared by all instances: the first init builds it and later calls reuse
     * it.
     */
    private static String coreScript;

    @Override
    public void init(Context context, TNodeActionService actionService) {
        webView = new BackgroundWebview(actionService, context == null ? TNodeEngine.getContext() : context);

        // The cache is rebuilt only while it is still empty.
        if (TextUtils.isEmpty(coreScript)) {
            String url = "https://h5.m.taobao.com/app/tnodecore/core/v5/tnodecore.js";
            String script = ZipAppUtils.getStreamByUrl(url);
            if (TextUtils.isEmpty(script)) {
                // A missing or empty download falls back to the bundled asset, using the same
                // context rule as the view.
                script = Util.loadAsset("entry.html", context == null ? TNodeEngine.getContext() : context);
            }
            coreScript = wrapInHtml(script);
        }

        webView.loadDataWithBaseURL("http://localhost/", coreScript, "text/html", "UTF-8", null);
    }

    /**
     * The script is placed after "return" in a function called with a module object that has an
     * empty exports. For example, script X becomes ";(function(module){ return X} ({ exports: {}
     * }));" inside a script tag, so X must be an expression.
     */
    private String wrapInHtml(String coreScript) {
        return "<html>" + "<script type=\"text/javascript\">" + ";(function(module){ return " + coreScript
                + "} ({ exports: {} }));" + "</script>" + "</html>";
    }

    @Override
    public void executeJs(final String script) {
        // BackgroundWebview's post goes through a main-looper handler, so executeJs can be called
        // from any thread.
        webView.post(new Runnable() {
            @Override
            public void run() {
                runJavascript(script);
            }
        });
    }

    private void runJavascript(String script) {
        // Scripts posted before destroy but run afterwards are skipped.
        if (!webView.isDestroied()) {
            // evaluateJavascript exists from API 19 on; older versions run the script by loading a
            // javascript: URL.
            if (Build.VERSION.SDK_INT > 18) {
                webView.evaluateJavascript(script, null);
            } else {
                webView.loadUrl("javascript:" + script);
            }
        }
    }

    @Override
    public void destroy() {
        if (webView != null) {
            webView.destroy();
        }
    }

    @Override
    public String getJSCoreName() {
        return "UcWebViewJsCore";
    }
}
