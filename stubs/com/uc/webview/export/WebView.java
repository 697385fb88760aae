// Stand-in for the UC web engine's view: a FrameLayout that keeps the page url, settings and clients and runs no page or script; the first one starts the engine's Java side (context, app state, network change detection).
package com.uc.webview.export;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Process;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import com.uc.webview.export.extension.UCExtension;

import org.chromium.base.ApplicationStatus;
import org.chromium.base.ContextUtils;
import org.chromium.base.ThreadUtils;
import org.chromium.net.ForegroundNetworkObserver;
import org.chromium.net.NetworkChangeNotifier;

import java.util.HashMap;
import java.util.Map;

public class WebView extends FrameLayout {
    /** Core type of the system web view; the stand-in reports it, as the UC core is not loaded. */
    public static final int CORE_TYPE_ANDROID = 2;

    private final WebSettings mSettings = new WebSettings();
    private final UCExtension mExtension = new UCExtension();
    private final Map<String, Object> mJsInterfaces = new HashMap<>();
    private WebViewClient mWebViewClient;
    private WebChromeClient mWebChromeClient;
    private String mUrl;
    private String mPreviousUrl;
    private boolean mDestroyed;

    public WebView(Context context) {
        super(context);
        startEngine(context);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        startEngine(context);
    }

    public WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        startEngine(context);
    }

    private static boolean sEngineStarted;
    private static boolean sWebContentsDebuggingEnabled;

    /** Remote debugging of the page contents; the stand-in only keeps the switch. */
    public static void setWebContentsDebuggingEnabled(boolean enabled) {
        sWebContentsDebuggingEnabled = enabled;
    }

    /**
     * The first web view starts the engine's Java half as the core's start-up does: application
     * context, UI thread, app state, and network change detection when the app may read it.
     */
    private static void startEngine(Context context) {
        if (sEngineStarted) {
            return;
        }
        sEngineStarted = true;
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (ContextUtils.getApplicationContext() == null) {
            ContextUtils.initApplicationContext(app);
        }
        ThreadUtils.setUiThread(Looper.getMainLooper());
        ApplicationStatus.ucInitialize(app);
        if (app.checkPermission(Manifest.permission.ACCESS_NETWORK_STATE, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED) {
            NetworkChangeNotifier.init();
            NetworkChangeNotifier.setAutoDetectConnectivityState(new ForegroundNetworkObserver());
        }
    }

    /** The view the engine draws the page into; the stand-in draws into itself. */
    public android.view.View getCoreView() {
        return this;
    }

    public WebSettings getSettings() {
        return mSettings;
    }

    public UCExtension getUCExtension() {
        return mExtension;
    }

    public int getCurrentViewCoreType() {
        return CORE_TYPE_ANDROID;
    }

    public void setWebViewClient(WebViewClient client) {
        mWebViewClient = client;
    }

    public WebViewClient getWebViewClient() {
        return mWebViewClient;
    }

    public void setWebChromeClient(WebChromeClient client) {
        mWebChromeClient = client;
    }

    private void open(String url) {
        if (mDestroyed) {
            return;
        }
        if (mWebViewClient != null && mWebViewClient.shouldOverrideUrlLoading(this, url)) {
            return;
        }
        mPreviousUrl = mUrl;
        mUrl = url;
        if (mWebViewClient != null) {
            mWebViewClient.onPageStarted(this, url, null);
            mWebViewClient.onLoadResource(this, url);
            mWebViewClient.onPageFinished(this, url);
        }
    }

    public void loadUrl(String url) {
        open(url);
    }

    public void loadUrl(String url, Map<String, String> headers) {
        open(url);
    }

    public void loadData(String data, String mimeType, String encoding) {
        open("about:blank");
    }

    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        open(baseUrl == null ? "about:blank" : baseUrl);
    }

    public void reload() {
        if (mUrl != null) {
            open(mUrl);
        }
    }

    public String getUrl() {
        return mUrl;
    }

    public String getOriginalUrl() {
        return mUrl;
    }

    public String getTitle() {
        return null;
    }

    public boolean canGoBack() {
        return mPreviousUrl != null;
    }

    public void goBack() {
        if (mPreviousUrl != null) {
            mUrl = mPreviousUrl;
            mPreviousUrl = null;
        }
    }

    public void stopLoading() {
    }

    /** No script engine runs here: the callback gets null. */
    public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
        if (resultCallback != null) {
            resultCallback.onReceiveValue(null);
        }
    }

    public void addJavascriptInterface(Object object, String name) {
        mJsInterfaces.put(name, object);
    }

    public void removeJavascriptInterface(String name) {
        mJsInterfaces.remove(name);
    }

    public void setVerticalScrollbarOverlay(boolean overlay) {
    }

    public void setHorizontalScrollbarOverlay(boolean overlay) {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void clearCache(boolean includeDiskFiles) {
    }

    public void coreDestroy() {
        destroy();
    }

    public void destroy() {
        mDestroyed = true;
        mJsInterfaces.clear();
    }

    public boolean isDestroied() {
        return mDestroyed;
    }

    /**
     * What a touch on the page hit; this engine shows no page, so nothing is ever hit.
     */
    public static class HitTestResult {
        public static final int UNKNOWN_TYPE = 0;
        private final int type;

        HitTestResult(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    public HitTestResult getHitTestResult() {
        return new HitTestResult(HitTestResult.UNKNOWN_TYPE);
    }
}
