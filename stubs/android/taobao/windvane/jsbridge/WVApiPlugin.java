// Stand-in for the WindVane plug-in base: a named handler whose execute(action, params, callback) answers script calls.
package android.taobao.windvane.jsbridge;

import android.content.Context;
import android.content.Intent;
import android.taobao.windvane.webview.IWVWebView;

public abstract class WVApiPlugin {
    protected Context mContext;
    protected IWVWebView mWebView;
    protected Object paramObj;

    public void initialize(Context context, IWVWebView webView) {
        this.mContext = context;
        this.mWebView = webView;
    }

    public void initialize(Context context, IWVWebView webView, Object paramObj) {
        initialize(context, webView);
        this.paramObj = paramObj;
    }

    /** Called by the plug-in registry with the name the plug-in was registered under. */
    public void initialize(Context context, IWVWebView webView, Object paramObj, String name) {
        initialize(context, webView, paramObj);
    }

    public abstract boolean execute(String action, String params, WVCallBackContext callback);

    public Context getContext() {
        return mContext;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }
}
