// Stand-in for the WindVane call dispatcher: runs a plug-in action named in a WVCallMethodContext (unless a page preprocessor of WVJsbridgeService refuses it) and reports through the callbacks.
package android.taobao.windvane.jsbridge;

public class WVJsBridge {
    private static final WVJsBridge sInstance = new WVJsBridge();

    public static WVJsBridge getInstance() {
        return sInstance;
    }

    public void exCallMethod(WVPluginEntryManager entryManager, WVCallMethodContext context,
                             IJsApiFailedCallBack failedCallBack, IJsApiSucceedCallBack succeedCallBack) {
        WVApiPlugin plugin = entryManager == null || context == null ? null : entryManager.getEntry(context.objectName);
        if (plugin == null) {
            if (failedCallBack != null) {
                failedCallBack.fail(new WVResult(WVResult.NO_METHOD).toJsonString());
            }
            return;
        }
        if (!WVJsbridgeService.isCallAllowed(context.webview, plugin, context.objectName, context.methodName, context.params)) {
            if (failedCallBack != null) {
                failedCallBack.fail(new WVResult(WVResult.NO_PERMISSION).toJsonString());
            }
            return;
        }
        WVCallBackContext callBackContext = new WVCallBackContext(context.webview, context.token,
                context.objectName, context.methodName, succeedCallBack, failedCallBack);
        boolean handled;
        try {
            handled = plugin.execute(context.methodName, context.params == null ? "{}" : context.params, callBackContext);
        } catch (Exception e) {
            handled = false;
        }
        if (!handled && failedCallBack != null) {
            failedCallBack.fail(new WVResult(WVResult.NO_METHOD).toJsonString());
        }
    }
}
