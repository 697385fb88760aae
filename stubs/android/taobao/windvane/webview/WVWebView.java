// Stand-in for the WindVane web view on the system WebKit: the host web view of plug-ins, with its own plug-in entry manager.
package android.taobao.windvane.webview;

import android.content.Context;
import android.taobao.windvane.jsbridge.WVPluginEntryManager;
import android.view.View;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

public class WVWebView extends WebView implements IWVWebView {
    private final Map<String, Object> jsObjects = new HashMap<>();
    private final WVUIModel wvUIModel = new WVUIModel();
    private final WVPluginEntryManager entryManager;
    private String dataOnActive;

    public WVWebView(Context context) {
        super(context);
        entryManager = new WVPluginEntryManager(context, this);
    }

    public WVUIModel getWvUIModel() {
        return wvUIModel;
    }

    public WVPluginEntryManager getEntryManager() {
        return entryManager;
    }

    @Override
    public void addJsObject(String key, Object object) {
        jsObjects.put(key, object);
    }

    @Override
    public Object getJsObject(String key) {
        return jsObjects.get(key);
    }

    @Override
    public boolean back() {
        if (canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }

    @Override
    public void clearCache() {
        clearCache(true);
    }

    @Override
    public void evaluateJavascript(String rawJS) {
        evaluateJavascript(rawJS, null);
    }

    @Override
    public void fireEvent(String eventType, String data) {
        evaluateJavascript("javascript:window.WindVane&&window.WindVane.fireEvent('" + eventType + "','"
                + (data == null ? "{}" : data) + "');");
    }

    @Override
    public void hideLoadingView() {
    }

    @Override
    public void showLoadingView() {
    }

    @Override
    public void refresh() {
        reload();
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public Context _getContext() {
        return getContext();
    }

    @Override
    public boolean _post(Runnable action) {
        return post(action);
    }

    @Override
    public String getUserAgentString() {
        return getSettings().getUserAgentString();
    }

    @Override
    public void setUserAgentString(String userAgent) {
        getSettings().setUserAgentString(userAgent);
    }

    @Override
    public void setDataOnActive(String data) {
        dataOnActive = data;
    }

    @Override
    public String getDataOnActive() {
        return dataOnActive;
    }

    @Override
    public void onPause() {
        super.onPause();
        entryManager.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        entryManager.onResume();
    }

    @Override
    public void destroy() {
        entryManager.onDestroy();
        super.destroy();
    }
}
