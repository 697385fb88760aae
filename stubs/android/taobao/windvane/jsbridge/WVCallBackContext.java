// Stand-in for the WindVane callback context: answers one plug-in call through the native callbacks, or through the web view's script.
package android.taobao.windvane.jsbridge;

import android.taobao.windvane.webview.IWVWebView;

public class WVCallBackContext {
    private IWVWebView webview;
    private String token;
    private String objectName;
    private String methodName;
    private IJsApiSucceedCallBack succeedCallBack;
    private IJsApiFailedCallBack failedCallBack;

    public WVCallBackContext(IWVWebView webview) {
        this.webview = webview;
    }

    public WVCallBackContext(IWVWebView webview, String token, String objectName, String methodName) {
        this(webview, token, objectName, methodName, null, null);
    }

    public WVCallBackContext(IWVWebView webview, String token, String objectName, String methodName,
                             IJsApiSucceedCallBack succeedCallBack, IJsApiFailedCallBack failedCallBack) {
        this.webview = webview;
        this.token = token;
        this.objectName = objectName;
        this.methodName = methodName;
        this.succeedCallBack = succeedCallBack;
        this.failedCallBack = failedCallBack;
    }

    public IWVWebView getWebview() {
        return webview;
    }

    public void setWebview(IWVWebView webview) {
        this.webview = webview;
    }

    public String getToken() {
        return token;
    }

    private static String quote(String data) {
        return org.json.JSONObject.quote(data == null ? "{}" : data);
    }

    private void callJs(String function, String data) {
        if (webview != null) {
            webview.evaluateJavascript("javascript:window.WindVane&&window.WindVane." + function + "("
                    + quote(token) + "," + quote(data) + ");");
        }
    }

    public void success() {
        success(new WVResult(WVResult.SUCCESS));
    }

    public void success(WVResult result) {
        if (result != null) {
            result.setSuccess();
            success(result.toJsonString());
        }
    }

    public void success(String data) {
        if (succeedCallBack != null) {
            succeedCallBack.succeed(data);
        } else {
            callJs("onSuccess", data);
        }
    }

    /**
     * Same as success(String) in this stub; in WindVane, success ends the script callback, while
     * this call keeps it open for further answers.
     */
    public void successAndKeepAlive(String data) {
        if (succeedCallBack != null) {
            succeedCallBack.succeed(data);
        } else {
            callJs("onSuccess", data);
        }
    }

    public void error() {
        error(new WVResult(WVResult.FAIL));
    }

    public void error(WVResult result) {
        if (result != null) {
            error(result.toJsonString());
        }
    }

    public void error(String data) {
        if (failedCallBack != null) {
            failedCallBack.fail(data);
        } else {
            callJs("onFailure", data);
        }
    }

    public void fireEvent(String eventName) {
        fireEvent(eventName, "{}");
    }

    public void fireEvent(String eventName, String data) {
        if (webview != null) {
            webview.fireEvent(eventName, data);
        }
    }
}
