// Stand-in for the WindVane web view on the UC engine: the host web view of plug-ins, with its own plug-in entry manager; no page or script runs.
package android.taobao.windvane.extra.uc;

import android.content.Context;
import android.content.Intent;
import android.taobao.windvane.jsbridge.WVPluginEntryManager;
import android.taobao.windvane.webview.IWVWebView;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.ValueCallback;

import com.uc.webview.export.WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WVUCWebView extends WebView implements IWVWebView {
    private String bizCode;
    private String dataOnActive;
    private final Map<String, Object> jsObjects = new HashMap<>();
    private final List<String> earlyScripts = new ArrayList<>();
    protected WVPluginEntryManager entryManager;
    protected Context context;

    public WVUCWebView(Context context) {
        super(context);
        init(context);
    }

    public WVUCWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WVUCWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        entryManager = new WVPluginEntryManager(context, this);
    }

    /** Whether the UC core is in use; the stand-in runs without it. */
    /**
     * Tells the callback once the web core is ready; this stand-in's core needs no loading, so at once.
     */
    public static void setCoreEventCallback(android.taobao.windvane.webview.CoreEventCallback callback) {
        if (callback != null) {
            callback.onCoreSwitch();
        }
    }

    public static boolean getUCSDKSupport() {
        return false;
    }

    public void setBizCode(String bizCode) {
        this.bizCode = bizCode;
    }

    public String getBizCode() {
        return bizCode;
    }

    public String getCurrentUrl() {
        return getUrl();
    }

    /** Scripts to run before the page's own; kept in order. */
    public void injectJsEarly(String js) {
        // In this stub the scripts are only kept in the list and never run; the WindVane web view
        // injects them into the page before its own scripts.
        earlyScripts.add(js);
    }

    private final android.taobao.windvane.webview.WVUIModel wvUIModel = new android.taobao.windvane.webview.WVUIModel();

    public android.taobao.windvane.webview.WVUIModel getWvUIModel() {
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
    }

    /**
     * Does nothing in this stub, while the WindVane web view clears its page cache here.
     */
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

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        entryManager.onActivityResult(requestCode, resultCode, data);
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
