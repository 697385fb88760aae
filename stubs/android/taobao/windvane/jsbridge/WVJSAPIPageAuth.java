// Stand-in for the WindVane page-level JS API check: the bridge asks it before running a plug-in action of a page that needs the check.
package android.taobao.windvane.jsbridge;

import android.taobao.windvane.webview.IWVWebView;

public abstract class WVJSAPIPageAuth {

    /** false stops the call. */
    public abstract boolean apiAuthCheck(String handlerClassName, String packageName, String action, String params);

    /** Whether calls of this web view go through apiAuthCheck; none do unless a subclass says so. */
    protected boolean needAuth(IWVWebView webView) {
        return false;
    }

    boolean allow(IWVWebView webView, String handlerClassName, String packageName, String action, String params) {
        return !needAuth(webView) || apiAuthCheck(handlerClassName, packageName, action, params);
    }
}
