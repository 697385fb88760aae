/*
 * A WebView that runs JavaScript off screen and exposes a "$ac" object to its script. Through that
 * object, script can send action strings to the TNodeActionService, and can read environment info
 * as a JSON string. Actions sent this way, and any Runnable passed to post, go through one
 * main-looper handler, so they run on the main thread.
 */
package com.taobao.tao.flexbox.layoutmanager.webviewjscore;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Keep;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.Env;
import com.taobao.tao.flexbox.layoutmanager.ac.TNodeActionService;
import com.uc.webview.export.WebView;

/**
 * JS在另一个WebView中跑
 */
public class BackgroundWebview extends WebView {
    private TNodeActionService actionService;

    class ActionServiceJavaScriptInterface {
        @JavascriptInterface
        @com.uc.webview.export.JavascriptInterface
        @Keep
        public void _c(final String action) {
            // Interface calls are not delivered on the main thread, so the action is posted to the
            // main-looper handler before the action service handles it.
            BackgroundWebview.this.handler.post(new Runnable() {
                @Override
                public void run() {
                    BackgroundWebview.this.actionService.handleMessage(action);
                }
            });
        }

        @JavascriptInterface
        @com.uc.webview.export.JavascriptInterface
        @Keep
        public String getNativeModule() {
            JSONObject modules = new JSONObject();
            modules.put("env", Env.getEnvInfo());
            // The engine id is "@" followed by the engine's hash code in hex; for example, a hash
            // of 255 gives "@ff".
            Env.getEnvInfo().getJSONObject("engine").put("id", "@" + Integer.toHexString(BackgroundWebview.this.actionService.getEngine().hashCode()));
            return modules.toJSONString();
        }
    }

    public BackgroundWebview(TNodeActionService actionService, Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        // Web contents debugging is turned on only above API 18, and only when
        // ApplicationInfo.FLAG_DEBUGGABLE (value 2) is set in the application flags.
        if (Build.VERSION.SDK_INT > 18 && (getContext().getApplicationInfo().flags & 2) != 0) {
            setWebContentsDebuggingEnabled(true);
        }
        addJavascriptInterface(new ActionServiceJavaScriptInterface(), "$ac");
        this.actionService = actionService;
    }

    /**
     * Posts go to the main-looper handler instead of the view's own queue. The result of
     * Handler.post is ignored, so this always reports true.
     */
    @Override
    public boolean post(Runnable action) {
        handler.post(action);
        return true;
    }

    private Handler handler = new Handler(Looper.getMainLooper());
}
