// Stand-in for the WindVane web view contract: what plug-ins and the mini-app runtime call on a host web view.
package android.taobao.windvane.webview;

import android.content.Context;
import android.view.View;
import android.webkit.ValueCallback;

public interface IWVWebView {

    void addJsObject(String key, Object object);

    Object getJsObject(String key);

    boolean back();

    void clearCache();

    void evaluateJavascript(String rawJS);

    void evaluateJavascript(String rawJS, ValueCallback<String> resultCallback);

    void fireEvent(String eventType, String data);

    void hideLoadingView();

    void showLoadingView();

    void loadUrl(String url);

    void refresh();

    String getUrl();

    View getView();

    Context getContext();

    Context _getContext();

    boolean _post(Runnable action);

    String getUserAgentString();

    void setUserAgentString(String userAgent);

    void setDataOnActive(String data);

    String getDataOnActive();
}
