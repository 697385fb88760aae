/*
 * Receives engine callbacks for one web view and relays them to the embedder's client, the global
 * adapter and optional listeners, passing the stored web view along. Most relays skip the call
 * when the client is null. shouldOverrideUrlLoading, onResourceDidFinishLoading and
 * onWillInterceptResponse call the client without a check, so a client must be set before those
 * callbacks arrive. Optional client methods are found through reflection, with the resulting
 * Method objects cached in static fields shared by all instances and in one per-instance field.
 * The media network warning falls back to the inherited handler when the client does not handle
 * it.
 */
package com.uc.sdk_glue;

import android.webkit.ValueCallback;

import com.uc.webkit.DefaultDialogHandler;
import com.uc.webkit.EmbedViewHost;
import com.uc.webkit.HistoryItem;
import com.uc.webkit.WebChromeClient;
import com.uc.webkit.impl.ReflectUtils;
import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.EmbedViewConfig;
import com.uc.webview.export.extension.IBackForwardListListener;
import com.uc.webview.export.extension.UCClient;
import com.uc.webview.export.extension.UCExtension;
import com.uc.webview.export.internal.interfaces.UCMobileWebKit;

import java.lang.reflect.Method;
import java.util.HashMap;

public class WebViewClientAdapter2 extends DefaultDialogHandler {
    private volatile WebChromeClient chromeClient;
    private WebView webView;
    private volatile UCClient client;
    /**
     * Looked up once per adapter and then reused, even if setClient later installs a client of
     * another class; a failed lookup is retried on every call.
     */
    private Method cachedFilePathMethod;
    private volatile IBackForwardListListener historyListener = null;

    private boolean enabled = false;
    private HashMap<String, String> extras = null;
    /**
     * Shared by every adapter. populateErrorPage and onGpuProcessGone look the method up again
     * whenever the current client is not an instance of the cached method's declaring class.
     */
    private static Method populateErrorPageMethod;
    private static Method gpuGoneMethod;
    /**
     * Bit mask tested against the item passed to getInjectedJs; script is supplied only for items
     * whose bits are set here.
     */
    int injectFlags;
    UCExtension.OnSoftKeyboardListener softKeyboardListener;
    UCExtension.InjectJSProvider injectJsProvider;

    public WebViewClientAdapter2(WebView webview) {
        webView = webview;
    }

    /**
     * The setters are synchronized but readers are not; the volatile fields make a newly set
     * client or chrome client visible to callback threads.
     */
    public final synchronized void setClient(UCClient myClient) {
        client = myClient;
    }

    public final synchronized void setChromeClient(WebChromeClient myChromeClient) {
        chromeClient = myChromeClient;
    }

    @Override
    public boolean shouldOverrideUrlLoading(String url, int format) {
        return client.shouldOverrideUrlLoading(webView, url, format);
    }

    @Override
    public void onReceivedDispatchResponse(HashMap<String, String> map) {
        // The global dispatch listener is notified before the client, and both receive the same
        // map.
        if (UCMobileWebKitAdapter.hasInstance()) {
            UCMobileWebKit.ReceiveDispatchResponseListener listener = UCMobileWebKitAdapter.getAdapter().receiveDispatchResponseListener;
            if (null != listener)
                listener.respond(map);
        }

        if (null != client) {
            client.onReceivedDispatchResponse(map);
        }
    }

    @Override
    public void onBytesSent(long count) {
        if (UCMobileWebKitAdapter.hasInstance()) {
            // The traffic counters are static on the global adapter and grow only while that
            // adapter exists; bytes reported before it exists are not counted.
            UCMobileWebKitAdapter.sTrafficSent += count;
        }
    }

    @Override
    public void onBytesReceived(long count) {
        if (UCMobileWebKitAdapter.hasInstance()) {
            UCMobileWebKitAdapter.sTrafficReceived += count;
        }
    }

    @Override
    public void onResourceDidFinishLoading(String url, long id) {
        client.onResourceDidFinishLoading(url, id);
    }

    @Override
    public void onRenderEvent() {
        if (null != client) {
            // Render events reach the client as web view event 107 with no parameter.
            client.onWebViewEvent(webView, 107, null);
        }
    }

    @Override
    public void onFirstVisuallyNonEmptyDraw() {
        if (null != client) {
            client.onFirstVisuallyNonEmptyDraw();
        }
    }

    @Override
    public EmbedViewHost createEmbedView(int embedViewType,
            int viewWidth, int viewHeight, String url,
            String attrName[], String attrValue[], boolean isLandscape) {
        // Each request builds a new config and container. The container asks the current client
        // for the view during construction, so a null client yields a container whose view and
        // snapshot are null.
        EmbedViewConfig config = new EmbedViewConfig(embedViewType, viewWidth, viewHeight, url, attrName, attrValue, isLandscape);
        return new EmbedViewContainerImpl(config, client);
    }

    @Override
    public boolean onWillInterceptResponse(HashMap<String, String> map) {
        return client.onWillInterceptResponse(map);
    }

    @Override
    public String getInjectedJs(int item, String url) {
        // Both a provider and a matching bit are needed. For example, with injectFlags 0b0110,
        // item 0b0010 gets the provider's script, while item 0b0001 gets an empty string. The
        // empty string is also returned whenever no provider is set.
        if (injectJsProvider != null && (injectFlags & item) != 0) {
            // Event 22 carrying the URL is sent only when a client exists and the
            // enable_shell_adblock setting is on; the script is returned either way.
            if (null != client && GlobalSettingsAdapter.getInstance().getBoolValue("enable_shell_adblock")) {
                client.onWebViewEvent(webView, 22,
                        url);
            }
            return injectJsProvider.getJS(item);
        }
        return "";
    }

    @Override
    public String populateErrorPage(String url, int errorCode, String description) {
        if (null == client) {
            return null;
        }
        try {
            // The resolved Method is static and cached, and is looked up again when the client is
            // not an instance of its declaring class. Lookup and invocation failures are swallowed
            // and yield null.
            Method method = populateErrorPageMethod;
            if (null == method || !method.getDeclaringClass().isInstance(client)) {
                method = ReflectUtils.findMethod(client, "populateErrorPage",
                        WebView.class, String.class, int.class, String.class);
                populateErrorPageMethod = method;
            }
            if (null != method) {
                // Arguments follow the looked-up signature: the web view, URL, error code and
                // description. A result that is not a String throws inside the try and ends as
                // null.
                return (String) method.invoke(client, webView, url, errorCode, description);
            }
        } catch (Throwable e) { }
        return null;
    }

    @Override
    public boolean onGeneralPermissionsShowPrompt(String origin, ValueCallback<Boolean> callback) {
        // Returns false when there is no client or web view, or when the reflection check for
        // onGeneralPermissionsShowPrompt fails.
        if (null == client || null == webView || !ReflectUtils.supportsMethod(UCClient.class, client,
                "onGeneralPermissionsShowPrompt", null)) {
            return false;
        }
        HashMap<String, String> extras = new HashMap<String, String>();
        // The type entry is fixed to camera for every prompt passed through here.
        extras.put("type", "camera");
        extras.put("origin", origin);
        // The wrapper turns the client's map reply into the boolean the engine callback expects,
        // by checking whether its allow entry is yes.
        client.onGeneralPermissionsShowPrompt(extras, new PermissionCallbackAdapter(this, callback));
        return true;
    }

    @Override
    public int checkSelfPermission(String s, ValueCallback<Boolean> callback) {
        // Returns 1 without a client or web view, and also when the client supports neither
        // variant. Returns -1 after handing the callback to the client's two-argument variant,
        // which is tried first. Otherwise returns 1 or 0 from the one-argument variant's boolean.
        if (null == client || null == webView) {
            return 1;
        }
        if (ReflectUtils.supportsMethod(UCClient.class, client, "onCheckSelfPermission", String.class, ValueCallback.class)) {
            client.onCheckSelfPermission(s, callback);
            return -1;
        }
        if (ReflectUtils.supportsMethod(UCClient.class, client, "onCheckSelfPermission", String.class)) {
            return client.onCheckSelfPermission(s) ? 1 : 0;
        }
        return 1;
    }

    @Override
    public String getCachedFilePath(String url) {
        if (null == client) {
            return null;
        }
        try {
            if (null == cachedFilePathMethod) {
                cachedFilePathMethod = ReflectUtils.findMethod(client, "getCachedFilePath",
                        String.class);
            }
            if (null != cachedFilePathMethod) {
                return (String) cachedFilePathMethod.invoke(client, url);
            }
        } catch (Throwable e) { }
        return null;
    }

    @Override
    public void onNewHistoryItem(HistoryItem myItem) {
        if (null != historyListener) {
            // Each notification wraps the engine item in a fresh adapter, so the listener receives
            // a new wrapper object even for the same history entry.
            HistoryItemAdapter wrappedHistoryItem = new HistoryItemAdapter(myItem);
            historyListener.onNewHistoryItem(wrappedHistoryItem);
        }
    }

    @Override
    public void onIndexChanged(HistoryItem myItem, int index) {
        if (null != historyListener) {
            HistoryItemAdapter wrappedHistoryItem = new HistoryItemAdapter(myItem);
            historyListener.onIndexChanged(wrappedHistoryItem, index);
        }
    }

    @Override
    public void showMediaPlayerMobileNetworkWarning(ValueCallback<Boolean> callback) {
        // The inherited warning runs when there is no client or when the client returns false; a
        // true return skips it.
        if (null == client || !client.showMediaPlayerMobileNetworkWarning(callback)) {
            super.showMediaPlayerMobileNetworkWarning(callback);
        }
    }

    @Override
    public void onGpuProcessGone(String info) {
        if (null == client) {
            return;
        }
        try {
            Method method = gpuGoneMethod;
            // Uses the same caching rule as populateErrorPage. Any failure is swallowed, including
            // an exception thrown by the client's own method, since invoke wraps it and the catch
            // takes any Throwable.
            if (null == method || !method.getDeclaringClass().isInstance(client)) {
                method = ReflectUtils.findMethod(client, "onGpuProcessGone", String.class);
                gpuGoneMethod = method;
            }
            if (null != method) {
                method.invoke(client, info);
            }
        } catch (Throwable e) { }
    }

    @Override
    public boolean displaySoftKeyboard(String s, int i, ValueCallback<String> callback) {
        // Both keyboard calls return false when no listener is set; otherwise they return the
        // listener's answer.
        if (softKeyboardListener != null) {
            return softKeyboardListener.displaySoftKeyboard(s, i, callback);
        }
        return false;
    }

    @Override
    public boolean hideSoftKeyboard() {
        if (softKeyboardListener != null) {
            return softKeyboardListener.hideSoftKeyboard();
        }
        return false;
    }

    /**
     * Two overloads: the compiler picks the HashMap one for arguments whose static type is a
     * HashMap and the Object one for anything else. Both relay the event unchanged.
     */
    @Override
    public void onWebViewEvent(int type, Object param) {
        if (client != null) {
            client.onWebViewEvent(webView, type, param);
        }
    }
    @Override
    public void onWebViewEvent(int event, HashMap<String, String> medalInfo) {
    	if (client != null) {
    		client.onWebViewEvent(webView, event, medalInfo);
    	}
    }

    @Override
    public void notifyStateChanged(int state) {
        if (null != client) {
            // State 0 maps to event 108 and any other value to 109, both sent with no parameter.
            client.onWebViewEvent(webView, state == 0 ? 108 : 109, null);
        }
    }
}
