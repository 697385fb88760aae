/*
 * Hosts a Windmill page in a WindVane UC web view. render installs the UC extension client, the
 * web view client and the chrome client, applies the user agent, and then either loads the page
 * template as data under the bundle URL or loads the bundle URL online. Messages sent before a
 * receiver is registered are buffered and replayed in order once registerMessageReceiver is
 * called. The nested web view client reports errors, page finish and timing figures back to the
 * render listener, serves local copies of files whose extension maps to a known MIME type, and
 * hands non-HTTP links to other apps as intents. The context is kept in a MutableContextWrapper so
 * the outer context can be swapped in later.
 */
package com.taobao.windmill.rt.web.render;

import android.content.Context;
import android.content.Intent;
import android.content.MutableContextWrapper;
import android.net.Uri;
import android.net.http.SslError;
import android.taobao.windvane.extra.uc.WVUCWebChromeClient;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.extra.uc.WVUCWebViewClient;
import android.taobao.windvane.util.MimeTypeEnum;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import com.taobao.windmill.rt.render.AppRenderer;
import com.taobao.windmill.rt.runtime.AppInstance;
import com.taobao.windmill.rt.runtime.WMLPageObject;
import com.taobao.windmill.rt.util.WMLEnv;
import com.taobao.windmill.rt.web.module.compat.WMLUCClient;
import com.uc.webview.export.SslErrorHandler;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebSettings;
import com.uc.webview.export.WebView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * WMLUCWebView class, extension to {@link WVUCWebView}
 */
public class WMLUCWebView extends WVUCWebView implements WMLWebView {

    /**
     * Business code passed to setBizCode by every constructor.
     */
    public static final String WML_BIZ_ID = "windmill";

    private String mAppId;
    private String mClientId;
    private AppRenderer.MessageReceiver mMessageReceiver;
    /**
     * Holds messages that arrive while no receiver is registered. It is created on the first such
     * message and emptied on replay or destroy. Being copy-on-write, it is iterated over a
     * snapshot during replay.
     */
    private List<Object> mMessageBuffer;
    private AppRenderer.RenderListener mRenderListener;
    private WMLUCClient mWMLUCClient;
    private MiniAppWebChromeClient mMiniAppWebChromeClient;

    /**
     * Notified by reload just before the page reloads; set through setLoadCallback.
     */
    WMLWebView.LoadCallback loadCallback = null;

    public WMLUCWebView(Context context, AttributeSet attrs) {
        // Each constructor wraps the context in a MutableContextWrapper so that setOuterCtx can
        // replace the base context later and _getContext can unwrap it.
        super(new MutableContextWrapper(context), attrs);
        setBizCode(WML_BIZ_ID);
    }

    public WMLUCWebView(Context context) {
        super(new MutableContextWrapper(context));
        setBizCode(WML_BIZ_ID);
    }

    public WMLUCWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(new MutableContextWrapper(context), attrs, defStyleAttr);
        setBizCode(WML_BIZ_ID);
    }

    /**
     * Reports whether the UC SDK core is supported; setOuterCtx swaps the context only when this
     * is true.
     */
    public static boolean isU4Core() {
        return WVUCWebView.getUCSDKSupport();
    }

    /**
     * Appends " Windmill/" plus a version to the current user agent. The version comes from the
     * "version" option when that option is present. Otherwise it is the tail of WMLEnv.sUserAgent
     * starting at "Windmill", so "abc Windmill/x" gives "Windmill/x". With neither source the
     * suffix ends at the slash.
     */
    private void setUA() {
        String windmillVersion = "";
        if (WMLEnv.mOptions.containsKey("version")) {
            windmillVersion = (String) WMLEnv.mOptions.get("version");
        } else {
            int index = WMLEnv.sUserAgent.indexOf("Windmill");
            if (index != -1) {
                windmillVersion = WMLEnv.sUserAgent.substring(index);
            }
        }
        setUserAgentString(getUserAgentString() + " Windmill/" + windmillVersion);
    }

    @Override
    public Context _getContext() {
        // Returns the base context under the wrapper, which is the context given to the
        // constructor or to setOuterCtx, rather than the wrapper itself.
        if (getContext() instanceof MutableContextWrapper) {
            return ((MutableContextWrapper) getContext()).getBaseContext();
        } else {
            return getContext();
        }
    }

    @Override
    public void _loadUrl(String url) {
        super.loadUrl(url);
    }

    @Override
    public void _onPause() {
        super.onPause();
    }

    @Override
    public void _onResume() {
        super.onResume();
    }

    @Override
    public void _reload() {
        reload();
    }

    @Override
    public View _getRootView() {
        return this;
    }

    @Override
    public void destroyWebView() {
        // Hides and empties the view before coreDestroy, then drops any buffered messages so none
        // are replayed later.
        setVisibility(GONE);
        removeAllViews();
        coreDestroy();

        if (mMessageBuffer != null) {
            mMessageBuffer.clear();
        }
    }

    @Override
    public String getAppId() {
        return mAppId;
    }

    @Override
    public String getClientId() {
        return mClientId;
    }

    @Override
    public void registerMessageReceiver(AppRenderer.MessageReceiver receiver) {
        this.mMessageReceiver = receiver;

        // Replays buffered messages to the new receiver in arrival order and then clears the
        // buffer. Messages sent after this point go straight to the receiver.
        if (mMessageBuffer != null && mMessageBuffer.size() != 0) {
            for (Object message : mMessageBuffer) {
                mMessageReceiver.onMessage(message);
            }
            mMessageBuffer.clear();
        }
    }

    /**
     * reload current page
     */
    @Override
    public void reload() {
        // The load callback runs before the reload starts, including reloads reached through
        // _reload.
        if (loadCallback != null) {
            loadCallback.onLoad();
        }
        super.reload();
    }

    /**
     * render
     *
     * @param clientId
     * @param pageObject @{@link WMLPageObject}
     * @param listener
     */
    @Override
    public void render(String clientId, WMLPageObject pageObject, final AppRenderer.RenderListener listener) {
        // The listener is stored and the view handed to onAddView before the clients and settings
        // are installed. The page is loaded last, so every client is already in place when loading
        // begins.
        mRenderListener = listener;

        if (mRenderListener != null) {
            mRenderListener.onAddView(this);
        }

        mClientId = clientId;

        mWMLUCClient = new WMLUCClient(this);
        // An empty screen detected by the UC client is reported as an "emptyScreen" exception
        // carrying the page URL.
        mWMLUCClient.setEmptyScreenListener(new WMLUCClient.WMLUCClientEmptyScreenListener() {
            @Override
            public void onEmptyScreen(String view, Object customView, String url) {
                if (null != mRenderListener) {
                    mRenderListener.onException(mClientId, url, "emptyScreen");
                }
            }
        });

        WebSettings webSettings = getSettings();
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        setVerticalScrollbarOverlay(true);

        setOverScrollMode(WebView.OVER_SCROLL_NEVER);

        ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        setLayoutParams(layoutParams);

        // getUCExtension may return null. In that case the empty-screen client is not installed
        // and no empty-screen exceptions are reported.
        if (getUCExtension() != null) {
            getUCExtension().setClient(mWMLUCClient);
        }

        // The callback forwards page events to whatever mRenderListener holds at call time, which
        // setRenderListener can replace. Page timing data is ignored.
        setWebViewClient(new MiniAppWebViewClient(context, new WebPageRenderCallback() {
            @Override
            public void onException(String errorCode, String reason) {
                mRenderListener.onRenderError(mClientId, errorCode, reason);
            }

            @Override
            public String fetchLocal(String resourceId, AppInstance.WMLocalResType resType) {
                return mRenderListener.fetchLocal(resourceId, resType);
            }

            @Override
            public void onPageFinished() {
                mRenderListener.onRenderSuccess(mClientId, WMLUCWebView.this, WMLUCWebView.this.getMeasuredWidth(), WMLUCWebView.this.getMeasuredHeight());
            }

            @Override
            public void onPagePerf(JSONObject data) {
            }
        }));
        // The user agent is set after the clients and before any load, so the first request
        // already carries the Windmill suffix.
        setUA();

        // Kept in a field so setRenderListener can update this client's listener later.
        mMiniAppWebChromeClient = new MiniAppWebChromeClient(context, mRenderListener);
        setWebChromeClient(mMiniAppWebChromeClient);

        String html = pageObject.getTemplate();
        String bundleUrl = pageObject.bundleUrl;
        if (bundleUrl != null) {
            WMLPageObject.LoadType loadType = pageObject.renderLoadType;
            if (loadType == WMLPageObject.LoadType.LOAD_FROM_FILE) {
                Uri uri = Uri.parse(bundleUrl);
                Uri.Builder builder = uri.buildUpon();
                builder.appendQueryParameter("pageName", pageObject.pageName);
                builder.appendQueryParameter("clientId", clientId);
                loadDataWithBaseURL(builder.build().toString(), html, "text/html", "utf-8", null);
            } else if (loadType == WMLPageObject.LoadType.LOAD_ONLINE) {
                loadUrl(bundleUrl);
            }
        } else {
            // A null bundle URL is reported as an EMPTY_BUNDLE_URL render error instead of loading
            // anything.
            mRenderListener.onRenderError(mClientId, "EMPTY_BUNDLE_URL", "PageObject.bundleUrl is null");
        }
    }

    /**
     * send message to render
     *
     * @param message message
     */
    @Override
    public void sendMessageToRenderer(Object message) {
        // Delivers the message directly when a receiver is registered; otherwise it is queued for
        // registerMessageReceiver to replay.
        if (mMessageReceiver != null) {
            mMessageReceiver.onMessage(message);
        } else {
            if (mMessageBuffer == null) {
                mMessageBuffer = new CopyOnWriteArrayList<>();
            }
            mMessageBuffer.add(message);
            String log = "message receiver is null, drop message: " + message;
        }
    }

    @Override
    public void setAppId(String appId) {
        mAppId = appId;
    }

    /**
     * set @{@link WMLWebView.LoadCallback}
     *
     * @param loadCallback
     */
    @Override
    public void setLoadCallback(WMLWebView.LoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    /**
     * set outer context
     *
     * @param context
     */
    @Override
    public void setOuterCtx(Context context) {
        // The base context is swapped only on the UC core; otherwise the call has no effect.
        if (isU4Core() && (getContext() instanceof MutableContextWrapper)) {
            ((MutableContextWrapper) getContext()).setBaseContext(context);
        }
    }

    @Override
    public void setRenderListener(AppRenderer.RenderListener listener) {
        // Also passes the listener to the chrome client once render has created it, so title
        // changes reach the new listener. The web view client's callback picks up the new listener
        // through the field.
        mRenderListener = listener;
        if (mMiniAppWebChromeClient != null) {
            mMiniAppWebChromeClient.setRenderListener(mRenderListener);
        }
    }

    /**
     * Forwards each page title change, together with the view's current URL, to the render
     * listener.
     */
    private static class MiniAppWebChromeClient extends WVUCWebChromeClient {

        private AppRenderer.RenderListener mRenderListener;

        public MiniAppWebChromeClient(Context context, AppRenderer.RenderListener listener) {
            super(context);
            mRenderListener = listener;
        }

        @Override
        public void onReceivedTitle(WebView webView, String title) {
            super.onReceivedTitle(webView, title);

            if (mRenderListener != null && webView != null) {
                mRenderListener.onTitleChanged(webView.getUrl(), title);
            }
        }

        public void setRenderListener(AppRenderer.RenderListener listener) {
            mRenderListener = listener;
        }
    }

    /**
     * Turns web view events into WebPageRenderCallback calls and serves local resources in place
     * of network requests.
     */
    private static class MiniAppWebViewClient extends WVUCWebViewClient {

        private WebPageRenderCallback mRenderListener;

        public MiniAppWebViewClient(Context context, WebPageRenderCallback listener) {
            super(context);
            mRenderListener = listener;
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(webView, s);

            // The script reads domLoading and domComplete from the page's performance timing, or
            // returns an empty object when the page lacks timing. The parsed result goes to
            // onPagePerf.
            webView.evaluateJavascript("(function(e){" +
                    "if (!e.performance || !e.performance.timing) return {};" +
                    "var time = e.performance.timing;" +
                    "return {" +
                    "dl:time.domLoading,dc:time.domComplete" +
                    "}})(this);", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    JSONObject json = null;
                    try {
                        if (!TextUtils.isEmpty(value)) {
                            // When the result arrives as a quoted string, the surrounding quotes
                            // are stripped and every backslash removed before parsing. An empty
                            // value or a parse failure leaves json null, so onPagePerf can receive
                            // null.
                            if (value.startsWith("\"") && value.endsWith("\"")) {
                                String jsonStr = value.substring(1, value.length() - 1);
                                value = jsonStr;
                            }
                            json = new JSONObject(value.replace("\\", ""));
                        }
                    } catch (Exception e) {

                    }
                    mRenderListener.onPagePerf(json);
                }
            });

            // onPageFinished is reported right after the script starts and does not wait for the
            // timing result, so render success can arrive before the perf data.
            if (mRenderListener != null) {
                mRenderListener.onPageFinished();
            }
        }

        @Override
        public void onReceivedError(WebView wevView, int errorCode, String description, String failingUrl) {
            super.onReceivedError(wevView, errorCode, description, failingUrl);
            if (mRenderListener != null) {
                // The numeric error code is passed on as a string along with the description.
                mRenderListener.onException(String.valueOf(errorCode), description);
            }
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError sslError) {
            super.onReceivedSslError(webView, handler, sslError);
            if (mRenderListener != null) {
                // SSL errors are reported with code "-1" and the error's text, after the base
                // class has handled the handler.
                mRenderListener.onException("-1", sslError.toString());
            }
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {
            String url = request.getUrl().toString();
            int index = url.lastIndexOf(".");
            if (index > 0) {
                String ext = url.substring(index + 1);
                String mime = "";
                try {
                    // valueOf throws for an extension that matches no constant. The catch leaves
                    // mime empty, so the request goes to the default handling.
                    mime = MimeTypeEnum.valueOf(ext.toUpperCase(Locale.ROOT)).getMimeType();
                } catch (Exception e) {
                }
                if (TextUtils.isEmpty(mime)) {
                    return super.shouldInterceptRequest(webView, request);
                }

                // Any MIME type containing "image" is fetched as an image resource; every other
                // type is fetched as text.
                AppInstance.WMLocalResType resType = mime.contains("image") ? AppInstance.WMLocalResType.image : AppInstance.WMLocalResType.text;
                String localPath = mRenderListener.fetchLocal(url, resType);
                // A local copy is served only when fetchLocal returns a path to an existing file;
                // otherwise the request falls through to the default handling below.
                if (!TextUtils.isEmpty(localPath)) {
                    File p = new File(localPath);
                    if (p.exists()) {
                        try {
                            FileInputStream fi = new FileInputStream(p);
                            // The open stream is handed to the response as its body. The wildcard
                            // Access-Control-Allow-Origin header lets scripts from any origin read
                            // the file.
                            WebResourceResponse response = new WebResourceResponse(mime, "UTF-8", fi);
                            Map<String, String> headers = new HashMap<String, String>();
                            headers.put("Access-Control-Allow-Origin", "*");
                            response.setResponseHeaders(headers);
                            return response;
                        } catch (FileNotFoundException e) {

                        }
                    }
                }
            }
            return super.shouldInterceptRequest(webView, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);
            if (uri == null) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            String scheme = uri.getScheme();
            String host = uri.getHost();
            // HTTP and HTTPS links stay in the web view. Any other scheme is parsed as an intent
            // URI and started as an activity.
            if ("https".equals(scheme) || "http".equals(scheme)) {
                //do nothing
            } else {
                Intent intent;
                try {
                    intent = Intent.parseUri(url,
                            Intent.URI_INTENT_SCHEME);
                    // The browsable category is added and any explicit component or selector from
                    // the URI is cleared, so the intent resolves only to activities that accept
                    // browsable links.
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    if (view.getContext() != null) {
                        view.getContext().startActivity(intent);
                        // Returning true keeps the web view from loading the URL itself. A parse
                        // or start failure, or a missing context, falls back to the default
                        // handling.
                        return true;
                    }
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    /**
     * Links MiniAppWebViewClient events to the enclosing view's render listener.
     */
    interface WebPageRenderCallback {
        public void onException(String errorcode, String reason);

        public String fetchLocal(String resourceId, AppInstance.WMLocalResType resType);

        public void onPageFinished();

        public void onPagePerf(JSONObject data);
    }
}
