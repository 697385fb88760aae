// Stand-in for the WindVane bridge service: keeps the page preprocessors that may stop a JS API call before the plug-in runs it.
package android.taobao.windvane.jsbridge;

import android.taobao.windvane.webview.IWVWebView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WVJsbridgeService {
    private static final List<WVJSAPIPageAuth> sPageAuths = new CopyOnWriteArrayList<>();

    public static void registerJsBridgePagePreprocessors(WVJSAPIPageAuth pageAuth) {
        if (pageAuth != null) {
            sPageAuths.add(pageAuth);
        }
    }

    /** false when one of the registered preprocessors refuses the call. */
    public static boolean isCallAllowed(IWVWebView webView, WVApiPlugin plugin, String objectName, String methodName,
                                        String params) {
        String handlerClassName = plugin == null ? "" : plugin.getClass().getName();
        for (WVJSAPIPageAuth pageAuth : sPageAuths) {
            if (!pageAuth.allow(webView, handlerClassName, objectName, methodName, params)) {
                return false;
            }
        }
        return true;
    }
}
