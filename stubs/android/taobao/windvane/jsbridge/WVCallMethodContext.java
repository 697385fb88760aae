// Stand-in for the WindVane call description: which plug-in (objectName) and action (methodName) to run with which params.
package android.taobao.windvane.jsbridge;

import android.taobao.windvane.webview.IWVWebView;

public class WVCallMethodContext {
    public IWVWebView webview;
    public Object classinstance;
    public String objectName;
    public String methodName;
    public String token;
    public String params;
}
