/*
 * Serves and adjusts resources for a mini-app page's WebView, and reports load, error and launch
 * events to the monitoring services. shouldInterceptRequest tries a fixed chain of sources:
 * preload short-circuits, a shop component merge, a template-snapshot script with an appended
 * render call, a skeleton-page swap, the generic resource load point, and finally a local file.
 * Whatever it finds is wrapped in a response with open CORS and no-cache headers; if nothing is
 * found, the request goes to the superclass. onPageFinished records snapshot launch points, closes
 * the splash, injects the JS bridge on the system core and marks the back-perform status finished.
 * shouldOverrideUrlLoading sends each navigation through the authentication proxy. All of these
 * share the page and render given to the constructor, and the render's view supplies the preload
 * flag.
 */
package com.alibaba.triver.triver_render.render;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.taobao.windvane.extra.uc.WVUCWebViewClient;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.monitor.RVMonitor;
import com.alibaba.ariver.app.api.ui.loading.SplashUtils;
import com.alibaba.ariver.app.api.ui.loading.SplashView;
import com.alibaba.ariver.engine.BaseRenderImpl;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.engine.api.common.CommonBackPerform;
import com.alibaba.ariver.engine.api.extensions.resources.model.ResourceLoadContext;
import com.alibaba.ariver.engine.api.resources.Resource;
import com.alibaba.ariver.engine.api.resources.ResourceLoadPoint;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.api.security.ApiPermissionCheckResult;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.IOUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.mtop.monitor.RVCountDispatcher;
import com.alibaba.ariver.permission.api.proxy.AuthenticationProxy;
import com.alibaba.ariver.resource.api.content.OfflineResource;
import com.alibaba.ariver.resource.api.content.ResourceQuery;
import com.alibaba.ariver.resource.api.snapshot.RVSnapshotUtils;
import com.alibaba.ariver.resource.content.GlobalPackagePool;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.appmonitor.LaunchMonitorData;
import com.alibaba.triver.kit.api.appmonitor.LaunchMonitorUtils;
import com.alibaba.triver.kit.api.monitor.IPerformanceAndErrorTracker;
import com.alibaba.triver.kit.api.orange.TBShopOrangeController;
import com.alibaba.triver.kit.api.systemInfo.SystemInfoUtil;
import com.alibaba.triver.kit.api.utils.FileUtils;
import com.alibaba.triver.kit.api.utils.TRiverUrlUtils;
import com.alibaba.triver.kit.api.utils.TRiverUtils;
import com.alibaba.triver.trace.RemoteLogUtils;
import com.uc.webview.export.SslErrorHandler;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * WebView client bound to one page and its render. The preload flag read from the render's view
 * decides which interception branches apply.
 */
class WVWebViewClient extends WVUCWebViewClient {
    private static final String TAG = "WVWebViewClient";

    /**
     * Page whose app, start params, URI and monitor data drive every callback. Several paths call
     * methods on it without a null check.
     */
    private Page mPage;
    /**
     * Render whose view tells whether this WebView is a preload one and which plugin URLs it has
     * already run. It must be non-null whenever a request is intercepted.
     */
    private Render mRender;

    /**
     * Exact-match URL of the framework index script. In a preloaded WebView the bridge-ready event
     * script is appended to this resource.
     */
    public static final String INDEX_JS_URL = "https://hybrid.miniapp.taobao.com/index.js";


    /**
     * Header put on a resource once the ready-event script has been appended, so a resource object
     * that is intercepted again is not extended a second time.
     */
    public static final String ALIPAY_JS_BRIDGE_READY_FLAG = "alipayJsBridgeReadyJsInject";
    /**
     * Flow-log event name used whenever an intercepted request ends with a response.
     */
    public static final String MONITOR_REQUEST_FINISH = "REQUEST_FINISH";

    /**
     * Keeps the page and render for the client's whole life. The page must be non-null for
     * navigation checks and for the system-core injection in onPageFinished.
     */
    public WVWebViewClient(Context context, Page page, Render render) {
        super(context);
        mPage = page;
        mRender = render;
    }

    public Page getPage() {
        return mPage;
    }

    /**
     * Fixed description and code sent with every SSL error log, because the SslError itself is
     * only read for its URL.
     */
    private static final String SSL_ERROR = "SSL_ERROR";
    private static final String SSL_ERROR_CODE = "-9003";

    /**
     * Counts a resource event of subtype 2 when the page belongs to an app, then sends a remote
     * error log carrying the numeric error code as text and the WebView's description.
     */
    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        // Triver Error log add
        if (mPage != null && mPage.getApp() != null) {
            RVCountDispatcher.ResourceEvent event = new RVCountDispatcher.ResourceEvent();
            event.subtype = 2;
            RVProxy.get(RVCountDispatcher.class).dispatch(event);
        }

        JSONObject extParams = new JSONObject();

        extParams.put("failingUrl", failingUrl);
        RemoteLogUtils.errorLog(
                "Triver/Runtime/Render",
                "ON_WEBVIEW_ERROR",
                TRiverUtils.getSessionId(mPage),
                mPage,
                String.valueOf(errorCode),
                description, null);
    }

    /**
     * Only logs the failing URL (when sslError is non-null) under the fixed SSL code. Any
     * exception is caught and printed so that logging never throws out of the WebView callback.
     */
    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {

        try {

            JSONObject extParams = new JSONObject();
            if (sslError != null) {
                extParams.put("url", sslError.getUrl());
            }

            RemoteLogUtils.errorLog(
                    "Triver/Runtime/Render",
                    "ON_WEBVIEW_SSL_ERROR",
                    TRiverUtils.getSessionId(mPage),
                    mPage,
                    SSL_ERROR_CODE,
                    SSL_ERROR, extParams);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        // The superclass runs first, so its own finish handling happens before the snapshot
        // monitoring below.
        super.onPageFinished(webView, url);
        // The snapshot block runs only when the app reports a plain or template snapshot hit.
        if (mPage != null && mPage.getApp() != null && (mPage.getApp().getBooleanValue("snapshotHit") || mPage.getApp().getBooleanValue("templateSnapshotHit"))) {
            App app = mPage.getApp();
            if (app != null && app.getData(LaunchMonitorData.class) != null) {

                LaunchMonitorData tempAppLaunchMonitorData = app.getData(LaunchMonitorData.class);
                if (tempAppLaunchMonitorData != null) {
                    // The uc_t2_time point is added only if absent, so a later page finish does
                    // not overwrite the first recorded time.
                    if (!tempAppLaunchMonitorData.containsKey("uc_t2_time")) {
                        tempAppLaunchMonitorData.addPoint("uc_t2_time");
                    }
                }
            }
            // Only the home page records snapshotHit, and templateSnapshotHit when that flag is
            // set, in both the sub-monitor and the page monitor. Errors are logged and do not stop
            // the rest of the method.
            boolean isHome = RVSnapshotUtils.isHomePage(app, mPage.getPageURI());
            if (isHome) {
                try {
                    LaunchMonitorData launchMonitorData = LaunchMonitorUtils.getSubMonitorData(mPage);
                    if (launchMonitorData != null) {
                        launchMonitorData.addPoint("snapshotHit");
                    }
                    if (mPage.getApp().getBooleanValue("templateSnapshotHit")) {
                        if (launchMonitorData != null) {
                            launchMonitorData.addPoint("templateSnapshotHit");
                        }
                    }
                    launchMonitorData = LaunchMonitorUtils.getPageMonitorData(mPage);
                    if (launchMonitorData != null) {
                        launchMonitorData.addPoint("snapshotHit");
                    }
                    if (mPage.getApp().getBooleanValue("templateSnapshotHit")) {
                        if (launchMonitorData != null) {
                            launchMonitorData.addPoint("templateSnapshotHit");
                        }
                    }
                } catch (Exception e) {
                    RVLogger.e(TAG, "snapshot hit monitor error!");
                }
            }
            // With the super-splash mode on, a splash still in LOADING is closed, since the
            // snapshot content has already finished loading.
            if (SplashUtils.useSuperSplash(mPage.getApp().getStartParams())) {
                SplashView splashView = mPage.getApp().getAppContext() == null ? null : mPage.getApp().getAppContext().getSplashView();
                if (splashView != null && splashView.getStatus() == SplashView.Status.LOADING) {
                    splashView.exit(null);
                }
            }
            // Reports the first-screen and first-paint stages for the snapshot path at the moment
            // the page finishes.
            RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("[Snapshot]firstScreen", "firstScreen");
            RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("[Snapshot]firstScreenPaint", "firstScreenPaint");
        }

        // core type 2: system WebView core
        if (webView.getCurrentViewCoreType() == 2) {
            // On the system core the bridge script is injected through a javascript: URL built
            // from the startup params and the page render's id. The page's own render is read
            // here, not mRender.
            RVLogger.e(TAG, "Using system core, inject");
            Map<String, String> params = new HashMap<>();
            params.put("startupParams", BundleUtils.toJSONObject(mPage.getStartParams()).toString());
            webView.loadUrl("javascript:" + WVRenderUtils.loadJsBridge(params, mPage, mPage.getRender().getRenderId()));
        }

        // Only a BaseRenderImpl render has a back-perform tracker, which is switched to FINISHED
        // so back handling knows the page is loaded.
        if (mRender != null && mRender instanceof BaseRenderImpl) {
            CommonBackPerform commonBackPerform = ((BaseRenderImpl) mRender).getBackPerform();
            if (commonBackPerform != null) {
                commonBackPerform.updatePageStatus(CommonBackPerform.FINISHED);
            }
        }
        // This finish log always reports isPreload as "false", whatever the WebView's actual
        // preload state.
        JSONObject extParams = new JSONObject();
        extParams.put("isPreload", "false");
        RemoteLogUtils.eventLog(
                "Triver/Runtime/Render",
                "LOAD_MAIN_HTML_FINISHED",
                TRiverUtils.getSessionId(mPage),
                mPage,
                extParams);
        RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("Render", "End render load url");
    }

    /**
     * Returns the view's own preload flag when the render's view is a WMLTRWebView, and false for
     * any other view type. mRender must not be null.
     */
    public boolean currentWebViewIsPreload() {
        if (mRender.getView() instanceof WMLTRWebView) {
            return ((WMLTRWebView) mRender.getView()).isPreload();
        }
        return false;
    }

    /**
     * Asks the authentication proxy whether the URL may open for this app. With no proxy or no
     * app, the result is DENY. Allowed non-HTTP(S) links are launched as intents; other allowed
     * URLs go to the superclass; anything denied, or with a null result, returns true, which
     * blocks the navigation.
     */
    @Override
    public boolean shouldOverrideUrlLoading(final WebView webView, final String url) {

        final Uri uri = Uri.parse(url);
        if (uri == null) {
            return super.shouldOverrideUrlLoading(webView, url);
        }
        String scheme = uri.getScheme();

        ApiPermissionCheckResult result = RVProxy.get(AuthenticationProxy.class) != null &&
                mPage.getApp() != null ?
                RVProxy.get(AuthenticationProxy.class).interceptUrlForTiny(
                        url, mPage.getApp() != null ? mPage.getApp().getAppId() : "", mPage, false) :
                ApiPermissionCheckResult.DENY;

        // Example: an allowed custom-scheme link is parsed as an intent URI and started from the
        // WebView's context. If parsing or starting throws, or the context is null, control falls
        // through to the superclass call below.
        if (!"https".equals(scheme) && !"http".equals(scheme) && result != null && result.isSuccess()) {
            try {
                Intent intent = null;
                intent = Intent.parseUri(url,
                        Intent.URI_INTENT_SCHEME);
                // web content must not pick an explicit target component
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                // Clearing the component and selector, together with the BROWSABLE category, keeps
                // the intent implicit, so the URL cannot name a specific activity.
                intent.setComponent(null);
                intent.setSelector(null);
                if (webView.getContext() != null) {
                    webView.getContext().startActivity(intent);
                    return true;
                }
            } catch (Throwable e) {
                RVLogger.w(Log.getStackTraceString(e));
            }
        }

        if (result != null && result.isSuccess()) {
            return super.shouldOverrideUrlLoading(webView, url);
        }

        return true;
    }

    /**
     * True only when the URL is non-null, the render's view is a WMLTRWebView, and that view's set
     * of already loaded plugin URLs contains it.
     */
    private boolean hasAlreadyLoadedThisPlugin(String url) {
        if (url == null) {
            return false;
        }
        if (mRender.getView() instanceof WMLTRWebView) {
            Set<String> urlSet = ((WMLTRWebView) mRender.getView()).getAlreadyLoadedPluginUrlSet();
            if (urlSet != null) {
                return urlSet.contains(url);
            }
        }
        return false;
    }

    /**
     * Builds the component script URL from the page URI's host, always over https, and loads it
     * through the resource load point. If that yields no bytes, it reads the copy cached in the
     * WebView resources instead. It returns null when both sources are empty, and when the page
     * URI is malformed only the cached copy is tried.
     */
    private byte[] getComponentJsData() {
        // JS资源
        Resource myComponentJsResource = null;
        URL requestPageUrl = null;
        String myComponentJsUrl = null;

        try {
            requestPageUrl = new URL(this.mPage.getPageURI());
            myComponentJsUrl = "https://" + requestPageUrl.getHost() + "/renderComponents.js";
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        //获取renderComponents.js
        if (myComponentJsUrl != null) {
            myComponentJsResource = ExtensionPoint.as(ResourceLoadPoint.class).node(this.mPage).create().load(
                    ResourceLoadContext.newBuilder().originUrl(myComponentJsUrl).build());
        }

        byte[] componentJsData = null;
        if (myComponentJsResource != null) {
            componentJsData = myComponentJsResource.getBytes();
        }
        if (componentJsData != null) {
            RVLogger.d("ComponentJs", "componentJs in pkg.");

        } else {
            //从WebView资源中读取renderComponents.js
            String src = ComponentJsCache.readComponentJsInWebViewResource();

            componentJsData = src != null ? src.getBytes() : componentJsData;

            RVLogger.d("ComponentJs", "componentJs not in pkg.");
        }

        return componentJsData;
    }

    /**
     * Concatenates in1 then in2; for example {1,2} and {3} give {1,2,3}. If only one is null, the
     * other array itself is returned; if both are null, an empty array is returned, so the result
     * is never null.
     */
    public static byte[] mergeByteArray(byte[] in1, byte[] in2) {
        byte[] out = in1;
        if (in1 == null && in2 != null) {
            out = in2;
        } else if (in2 == null && in1 != null) {
            out = in1;
        } else if (in1 == null && in2 == null) {
            out = new byte[0];
        } else {
            out = new byte[in1.length + in2.length];
            System.arraycopy(in1, 0, out, 0, in1.length);
            System.arraycopy(in2, 0, out, in1.length, in2.length);
        }
        return out;
    }

    /**
     * Script that creates a non-bubbling, non-cancelable bridge-ready event and dispatches it on
     * document, logging to the console before and after.
     */
    private String getAliPayJsBridgeReadyEventJsCode() {
        String alipayJsBridgeReadyClientEvent = "\n" +
                "(function() {\n" +
                "    console.log(\"load AlipayJSBridge dispatchEvent AlipayJSBridgeReady start\")\n" +
                "\tvar l = document.createEvent('Events');\n" +
                "\tl.initEvent('AlipayJSBridgeReady', !1, !1);\n" +
                "\tdocument.dispatchEvent(l);\n" +
                "\tconsole.log(\"load AlipayJSBridge dispatchEvent AlipayJSBridgeReady end\")\n" +
                "})()";
        return alipayJsBridgeReadyClientEvent;
    }


    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {

        //Triver Error log add
        if (mPage != null && mPage.getApp() != null) {
            // Every intercepted request for a page with an app is counted as resource event
            // subtype 1.
            RVCountDispatcher.ResourceEvent event = new RVCountDispatcher.ResourceEvent();
            event.subtype = 1;
            RVProxy.get(RVCountDispatcher.class).dispatch(event);
        }

        // requestUrl stays empty when the request has no URL, which turns off the substring checks
        // that follow.
        String requestUrl = "";
        if (request.getUrl() != null) {
            requestUrl = request.getUrl().toString();
        }
        // In a preloaded WebView, the framework CSS, framework JS and template snapshot script are
        // returned as null right away, skipping the offline packages and the superclass.
        if (!TextUtils.isEmpty(requestUrl) && requestUrl.contains("af-appx.min.css") && currentWebViewIsPreload()) {
            return null;
        }
        if (!TextUtils.isEmpty(requestUrl) && requestUrl.contains("af-appx.min.js") && currentWebViewIsPreload()) {
            return null;
        }
        if (!TextUtils.isEmpty(requestUrl) && requestUrl.contains("templateSnapshot.js") && currentWebViewIsPreload()) {
            return null;
        }
        // A plugin that the preloaded view has already run gets a comment-only script, so it is
        // not executed twice.
        if (hasAlreadyLoadedThisPlugin(requestUrl) && currentWebViewIsPreload()) {
            String jsResponse = "//This plugin resource has already execute.\n";
            ByteArrayInputStream result = new ByteArrayInputStream(jsResponse.getBytes());
            WebResourceResponse response = new WebResourceResponse(
                    "application/javascript",
                    "utf-8",
                    result);
            Map<String, String> responseHeaders = new HashMap<>();
            responseHeaders.put("Access-Control-Allow-Origin", "*");
            responseHeaders.put("Cache-Control", "no-cache");
            response.setResponseHeaders(responseHeaders);
            return response;
        }

        //如果是小程序https://appx/af-appx.min.js请求，尝试将自己的components.js和它merge在一块
        Resource offlineResource = null;
        // For shop apps only, the component script is appended to the framework script from the
        // global package pool. The componentJS header marks a resource that is already merged, so
        // a resource object returned again is not extended again.
        if (mPage != null && mPage.getApp() != null && TRiverUrlUtils.isShop(mPage.getApp()) && requestUrl.startsWith("https://appx/af-appx.min.js")) {
            //获取components.js
            byte[] componentJsData = getComponentJsData();
            ResourceQuery query = ResourceQuery.asUrl("https://appx/af-appx.min.js");
            offlineResource = GlobalPackagePool.getInstance().get(query);
            if (offlineResource != null && offlineResource.getBytes().length > 0
                    && (offlineResource.getHeaders() == null || !offlineResource.getHeaders().containsKey("componentJS"))) {
                //af-appx.min.js不为空，将components.js合并进offlineResource
                byte[] data = mergeByteArray(offlineResource.getBytes(), componentJsData);
                if (data != null && data.length > 0) {
                    offlineResource.setBytes(data);
                    offlineResource.addHeader("componentJS", "true");
                } else {
                    offlineResource = null;
                }
            } else {
                // When the pooled framework script is missing, empty or already merged,
                // offlineResource is reset so that later stages load the resource normally.
                offlineResource = null;
            }
        }

        try {
            // Outside preload, the template snapshot script is served with a call to
            // renderTemplateSnapshot appended, but only if the feature switch is on and the
            // script, the TSR data and the system info are all present. The two values are
            // inserted as-is between single quotes in the appended JS.
            if (!TextUtils.isEmpty(requestUrl) &&
                    requestUrl.contains("hybrid.miniapp.taobao.com/templateSnapshot.js") &&
                    !currentWebViewIsPreload()) {
                // 非预渲染流程，则开始渲染模板
                // 开关：是否支持渲染模板
                if (!TBShopOrangeController.enableTemplateJs()) {
                    return null;
                }
                // If the data or system info turns out empty, this loaded script stays in
                // offlineResource and is later served unchanged by the generic response path.
                offlineResource = ExtensionPoint.as(ResourceLoadPoint.class).node(mPage).create().load(ResourceLoadContext.newBuilder().originUrl(requestUrl).build());
                String data = WVRenderImpl.getTSRData(mPage);
                String systemInfo = SystemInfoUtil.getSystemInfoInner(mPage);
                if (offlineResource != null && !TextUtils.isEmpty(data) && !TextUtils.isEmpty(systemInfo)) {
                    if (mPage != null && mPage.getApp() != null && mPage.getApp().getAppContext() != null && mPage.getApp().getAppContext().getSplashView() != null) {
                        // The splash is closed as soon as template rendering is committed, before
                        // the response is returned.
                        mPage.getApp().getAppContext().getSplashView().exit(null);
                    }
                    String eval = ";(typeof window.renderTemplateSnapshot === 'function') && window.renderTemplateSnapshot({data:'"
                            + data + "',systemInfo:'" + systemInfo + "'});";
                    String jsData = IOUtils.read(offlineResource.getStream());
                    if (!TextUtils.isEmpty(jsData)) {
                        JSONObject extParams = new JSONObject();
                        extParams.put("templateSnapshotData", data);
                        extParams.put("systemInfoData", systemInfo);
                        RemoteLogUtils.eventLog(
                                "Triver/Runtime/Render",
                                "RENDER_TEMPLATE_SNAPSHOT",
                                TRiverUtils.getSessionId(mPage),
                                mPage,
                                extParams);
                    }
                    jsData = jsData + eval;
                    ByteArrayInputStream result = new ByteArrayInputStream(jsData.getBytes());
                    WebResourceResponse response = new WebResourceResponse(
                            "application/javascript",
                            "utf-8",
                            result);
                    Map<String, String> responseHeaders = new HashMap<>();
                    responseHeaders.put("Access-Control-Allow-Origin", "*");
                    responseHeaders.put("Cache-Control", "no-cache");
                    response.setResponseHeaders(responseHeaders);
                    LaunchMonitorData launchMonitorData = LaunchMonitorUtils.getSubMonitorData(mPage);
                    if (launchMonitorData != null) {
                        launchMonitorData.addPoint("templateSnapshotRenderHit");
                    }
                    launchMonitorData = LaunchMonitorUtils.getPageMonitorData(mPage);
                    if (launchMonitorData != null) {
                        launchMonitorData.addPoint("templateSnapshotRenderHit");
                    }
                    return response;
                }
            }
        } catch (Exception e) {
            // A failure here is reported as a snapshot failure, and the method carries on with
            // whatever offlineResource already holds.
            RVLogger.e(TAG, e);
            Map<String, Object> map = new HashMap<>();
            map.put("exception", e.toString());
            RVProxy.get(RVMonitor.class).error(
                    this.getPage(),
                    "RV_APP_PREPARE_ERROR",
                    "店铺-快照失败",
                    "白屏-快照失败",
                    new HashMap<String, String>(),
                    map);
        }


        try {
            // When NSR is enabled and the WebView is not preloaded, a request for the main index
            // page is answered with the template snapshot page from the same path. offlineResource
            // is overwritten, and becomes null if that page cannot be loaded.
            if (mPage != null && TBShopOrangeController.enableNSR(mPage.getApp())) {
                if (!currentWebViewIsPreload() && requestUrl.contains("hybrid.miniapp.taobao.com/index.html")) {
                    offlineResource = ExtensionPoint.as(ResourceLoadPoint.class).node(mPage).create().load(ResourceLoadContext.newBuilder().originUrl(requestUrl.replace("index.html", "templateSnapshot.html")).build());
                    if (offlineResource != null) {
                        // Only the sub-monitor records templateSnapshotHit for the skeleton swap;
                        // the page monitor does not.
                        LaunchMonitorData launchMonitorData = LaunchMonitorUtils.getSubMonitorData(mPage);
                        if (launchMonitorData != null) {
                            launchMonitorData.addPoint("templateSnapshotHit");
                        }
                    }
                }
            }

        } catch (Exception e) {
            RVLogger.e(TAG, e);
            RVLogger.e(TAG, e);
            Map<String, Object> map = new HashMap<>();
            map.put("exception", e.toString());
            RVProxy.get(RVMonitor.class).error(
                    this.getPage(),
                    "RV_APP_PREPARE_ERROR",
                    "店铺—骨架屏加载失败",
                    "白屏-骨架屏失败",
                    new HashMap<String, String>(),
                    map);
        }


        // Generic fallback: the exact request URL is loaded through the resource load point when
        // no earlier stage produced a resource.
        if (offlineResource == null) {
            offlineResource = ExtensionPoint.as(ResourceLoadPoint.class).node(mPage).create().load(
                    ResourceLoadContext.newBuilder().originUrl(requestUrl).build());
        }

        if (offlineResource != null) {
            try {
                // In a preloaded WebView, the index script gets the ready-event script appended
                // once; the flag header stops repeated appends on the same resource object.
                if (requestUrl.equals(INDEX_JS_URL) && currentWebViewIsPreload()) {
                    //如果是index.js请求，尝试将触发AlipayJSBridgeReady事件的脚本和它merge在一块
                    if (offlineResource.getHeaders() == null || !offlineResource.getHeaders().containsKey(ALIPAY_JS_BRIDGE_READY_FLAG)) {
                        String data = getAliPayJsBridgeReadyEventJsCode();
                        byte[] bytes = mergeByteArray(offlineResource.getBytes(), data.getBytes());
                        offlineResource.setBytes(bytes);
                        offlineResource.addHeader(ALIPAY_JS_BRIDGE_READY_FLAG, "true");
                    }
                }
            } catch (Exception e) {
                RVLogger.e(TAG, e);
                Map<String, Object> map = new HashMap<>();
                map.put("exception", e.toString());
                RVProxy.get(RVMonitor.class).error(
                        getPage(),
                        "RV_APP_PREPARE_ERROR",
                        "小程序-白屏1",
                        "AlipayJSBridgeReady执行失败",
                        new HashMap<String, String>(),
                        map);
            }
        }

        // For non-shop apps, a missing or empty framework script, index page or index script is
        // reported as a blank-screen resource loss. Serving still continues with whatever resource
        // exists.
        if (!TextUtils.isEmpty(requestUrl) && (offlineResource == null || offlineResource.getBytes().length < 1)) {
            if (mPage != null && !TRiverUrlUtils.isShop(mPage.getApp())) {
                if (requestUrl.contains("https://appx/af-appx.min.js") || requestUrl.contains("hybrid.miniapp.taobao.com/index.html") || requestUrl.contains("hybrid.miniapp.taobao.com/index.js")) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("resourceUrl", requestUrl);
                    RVProxy.get(RVMonitor.class).error(
                            mPage,
                            "RV_APP_PREPARE_ERROR",
                            "小程序-白屏2",
                            "白屏-页面资源丢失",
                            new HashMap<String, String>(),
                            map);
                }
            }
        }

        // Last resort: URLs with the local resource-host prefix are mapped to a file path. An
        // existing file is read fully and served with an image/jpeg MIME type, whatever its
        // content.
        if (offlineResource == null && request != null && request.getUrl() != null) {
            if (!TextUtils.isEmpty(request.getUrl().toString()) && request.getUrl().toString().startsWith("https://resource/")) {
                try {
                    String filePath = FileUtils.apUrlToFilePath(request.getUrl().toString());
                    File file = new File(filePath);
                    if (file.exists()) {
                        byte[] bytes = IOUtils.readToByte(new FileInputStream(file));
                        if (bytes != null) {
                            offlineResource = new OfflineResource(requestUrl, bytes, "image/jpeg");
                        }
                    }

                } catch (Exception e) {
                    RVLogger.e(TAG, e);
                }
            }
        }

        // An offline hit is returned with the resource's own MIME type, encoding and stream, plus
        // wildcard CORS and no-cache headers, and logged as a finished request coming from
        // "intercept".
        if (offlineResource != null) {
            RVLogger.d(TAG, "shouldInterceptRequest got resource: " + offlineResource);
            WebResourceResponse response = new WebResourceResponse(
                    offlineResource.getMimeType(),
                    offlineResource.getEncoding(),
                    offlineResource.getStream());
            Map<String, String> responseHeaders = new HashMap<>();
            responseHeaders.put("Access-Control-Allow-Origin", "*");
            responseHeaders.put("Cache-Control", "no-cache");
            response.setResponseHeaders(responseHeaders);

            try {
                HashMap<String, Object> monitorParams = new HashMap<String, Object>();
                monitorParams.put("from", "intercept");
                RVProxy.get(RVMonitor.class).flowLog(
                        MONITOR_REQUEST_FINISH,
                        "request finish: " + requestUrl,
                        "Render",
                        mPage != null && mPage.getApp() != null ? mPage.getApp().getAppId() : "",
                        mPage != null ? mPage.getPageURI() : "",
                        monitorParams);
            } catch (Throwable e) {
                RVLogger.e(TAG, e);
            }

            return response;
        } else {
            // With no offline resource, the superclass decides. A finish flow log without params
            // is sent only when it returns a response.
            WebResourceResponse webResourceResponse = super.shouldInterceptRequest(webView, request);

            if (webResourceResponse != null) {
                try {
                    RVProxy.get(RVMonitor.class).flowLog(
                            MONITOR_REQUEST_FINISH,
                            "request finish: " + requestUrl,
                            "Render",
                            mPage != null && mPage.getApp() != null ? mPage.getApp().getAppId() : "",
                            mPage != null ? mPage.getPageURI() : "",
                            null);
                } catch (Throwable e) {
                    RVLogger.e(TAG, e);
                }
            }
            return webResourceResponse;
        }
    }
}
