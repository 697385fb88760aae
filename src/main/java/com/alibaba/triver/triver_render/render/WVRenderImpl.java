/*
 * Provides a WebView-backed page renderer for a mini-app page and drives that web view through its
 * lifecycle. The constructor picks the web view: an embedded view for embed page contexts, a
 * transferred preloaded view, or a new one. When the page is embedded in Weex with pull-down
 * enabled, the constructor also wraps the view in a pull-to-refresh layout. init then attaches the
 * render bridge, the chrome and web clients, and the injected bridge script. load checks URL
 * permission and then takes one of three paths: it reuses an already loaded preloaded page (hash
 * update, template snapshot, index.js), renders the URL, or renders an error page. Pause, resume
 * and destroy go to both the web view and every embed view of the page, and destroy clears the
 * page and activity references after a 500 ms main-thread delay.
 */
package com.alibaba.triver.triver_render.render;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.extra.uc.WVUCWebViewClient;
import android.taobao.windvane.webview.IAttachBottom;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.PageContext;
import com.alibaba.ariver.app.api.monitor.RVMonitor;
import com.alibaba.ariver.app.view.EmbedPageContext;
import com.alibaba.ariver.engine.BaseRenderImpl;
import com.alibaba.ariver.engine.api.EngineUtils;
import com.alibaba.ariver.engine.api.RVEngine;
import com.alibaba.ariver.engine.api.bridge.RenderBridge;
import com.alibaba.ariver.engine.api.bridge.model.CreateParams;
import com.alibaba.ariver.engine.api.bridge.model.ExitCallback;
import com.alibaba.ariver.engine.api.bridge.model.GoBackCallback;
import com.alibaba.ariver.engine.api.bridge.model.LoadParams;
import com.alibaba.ariver.engine.api.bridge.model.ScrollChangedCallback;
import com.alibaba.ariver.engine.api.common.CommonBackPerform;
import com.alibaba.ariver.engine.api.embedview.EmbedViewProvider;
import com.alibaba.ariver.engine.api.embedview.IEmbedView;
import com.alibaba.ariver.kernel.api.extension.ExtensionManager;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.api.node.DataNode;
import com.alibaba.ariver.kernel.api.security.ApiPermissionCheckResult;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVExtensionService;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.permission.api.proxy.AuthenticationProxy;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.PluginModel;
import com.alibaba.ariver.tracedebug.point.TraceDebugPoint;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.appmonitor.LaunchMonitorData;
import com.alibaba.triver.kit.api.appmonitor.LaunchMonitorUtils;
import com.alibaba.triver.kit.api.monitor.IPerformanceAndErrorTracker;
import com.alibaba.triver.kit.api.orange.TBShopOrangeController;
import com.alibaba.triver.kit.api.orange.TROrangeController;
import com.alibaba.triver.kit.api.preload.core.PreloadScheduler;
import com.alibaba.triver.kit.api.preload.tsr.TSRResource;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;
import com.alibaba.triver.kit.api.render.ITRRender;
import com.alibaba.triver.kit.api.systemInfo.SystemInfoUtil;
import com.alibaba.triver.kit.api.utils.TRiverUrlUtils;
import com.alibaba.triver.kit.api.utils.TRiverUtils;
import com.alibaba.triver.prefetch.mtop.ShopFetchCache;
import com.alibaba.triver.trace.RemoteLogUtils;
import com.alibaba.triver.triver_render.R;
import com.alibaba.triver.triver_render.extension.PagePulldownPoint;
import com.alibaba.triver.triver_render.performance.TRPageTracker;
import com.alibaba.triver.triver_render.utils.RenderUtils;
import com.alibaba.triver.triver_render.view.refresh.RefreshHeader;
import com.alibaba.triver.triver_render.view.refresh.TriverPullDownHeader;
import com.alibaba.triver.triver_render.view.refresh.TriverSwipeRefreshLayout;
import com.uc.webview.export.WebSettings;

import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Most members read mPage and mWebView, and the delayed task in onDestroy sets mPage to null,
 * which is why most methods guard against a missing page or app before using it.
 */
public class WVRenderImpl extends BaseRenderImpl implements ITRRender {
    private static final String TAG = "WVRenderImpl";
    public static final String MONITOR_CREATE_RENDER_FINISH = "CREATE_RENDER_FINISH";
    public static final String MONITOR_RENDER_DESTROY = "RENDER_DESTROY";
    public static final String TEMPLATE_JS_FILE_NAMESPACE = "tr_template_file_cache";
    public static final String TEMPLATE_JS_KEY = "template_snapshot_js_file";
    /**
     * This error code and the message below are sent together with the remote error log when load
     * denies a URL.
     */
    private static final String PERMISSION_FAILED_ERROR_CODE = "-9002";
    private static final String PERMISSION_FAILED_ERROR_MESSAGE = "page permission deny";
    /**
     * Its start params are read at the end of load to set an optional background colour on the
     * core view.
     */
    protected CreateParams mCreateParams;
    /**
     * 页面注册的RenderBridge实例，页面通过Page.render.renderBridge可以获得
     */
    private RenderBridge mRenderBridge;
    /**
     * The data node cast to a page; it becomes null once the delayed destroy task has run.
     */
    private Page mPage;
    /**
     * Assigned once in the constructor and used by every rendering, scrolling and lifecycle
     * method.
     */
    private WMLWebView mWebView;
    /**
     * Non-null only when Weex pull-down is enabled; getView then returns it in place of the web
     * view.
     */
    private ViewGroup refreshLayout;
    private Activity mActivity;
    /**
     * Drawn from the shared counter; getPageId returns it as a number and getRenderId as text.
     */
    private int mRenderId;

    /**
     * Set in init; true when the view runs on core type 2, in which case no bridge or plugin
     * script is injected.
     */
    private boolean needDowngrade;

    private Context mContext;
    /**
     * The app's start params, or null when the page or its app is missing at construction time.
     */
    private Bundle mStartParams;
    /**
     * True only when the page is embedded in Weex and pull-down is enabled; it decides whether the
     * refresh layout exists and which view getView returns.
     */
    private final boolean enableEmbedWeexPullDown;

    /**
     * Shared by all instances. Because addAndGet runs before the first use and the counter starts
     * at 1, the first renderer gets id 2, the next gets 3, and so on.
     */
    private static AtomicInteger renderIdCounter = new AtomicInteger(1);

    /**
     * Handed to the chrome client built in init.
     */
    private Handler mRenderChannelHandler;

    /**
     * The combined bridge, plugin and flag script built in init; it stays null when the view runs
     * on core type 2.
     */
    private String finalJS = null;

    public WVRenderImpl(RVEngine engine, Activity activity, DataNode dataNode,
                        CreateParams createParams, WMLTRWebView transWebview,@NonNull Handler mRenderChannelHandler) {
        super(engine, activity, dataNode, createParams);

        RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("Render", "Start create render");
        this.mPage = (Page)dataNode;
        this.mCreateParams = createParams;
        // Example: two renderers built one after the other get ids 2 and 3.
        this.mRenderId = renderIdCounter.addAndGet(1);
        // The application context is used for the refresh layout and the web view clients, so
        // those objects do not hold on to the activity.
        this.mContext = activity.getApplicationContext();
        // For every app except the one whose id equals this exact string, a new embed view
        // provider is registered globally. It is built from the create params' start params. A
        // missing page or app also leads to registration.
        if (this.mPage == null || this.mPage.getApp() == null || !"68687029".equals(this.mPage.getApp().getAppId())) {
            RVProxy.set(EmbedViewProvider.class, new WVEmbedViewProvider(createParams != null ? createParams.startParams : null));
        }

        if (mPage != null && mPage.getApp() != null) {
            mStartParams = mPage.getApp().getStartParams();
        }
        // Bundle.getBoolean returns false for a missing key. So with start params present,
        // pull-down needs an explicit true: embedInWeex=true with no enablePullDown key gives
        // false. With no start params, embedInWeex is false, so the combined flag is false either
        // way.
        boolean embedInWeex = mStartParams != null && mStartParams.getBoolean("embedInWeex");
        boolean pullDownEnable = mStartParams == null || mStartParams.getBoolean("enablePullDown");
        enableEmbedWeexPullDown = embedInWeex && pullDownEnable;

        this.mRenderChannelHandler = mRenderChannelHandler;

        // Unless the switch turns it off, the back perform reports right away that back was not
        // handled by passing false.
        if (!WVRenderUtils.closeGoBackEvent()) {
            setBackPerform(new CommonBackPerform(this) {
                @Override
                protected void performBack(GoBackCallback goBackCallback) {
                    goBackCallback.afterProcess(false);
                }
            });
        }

        // The layout is built before the web view, and the web view is added into it at the end of
        // the constructor.
        createRefreshLayout(enableEmbedWeexPullDown);

        //内嵌页面，构造内嵌的webview
        if (mPage.getPageContext() instanceof EmbedPageContext) {
            Context ctx = mPage.getApp().getAppContext().getContext();
            if (embedInWeex) {
                // Inside Weex the nested scrolling variant is used, and no fixed size is set on it
                // here.
                mWebView = new WVNestedScrollingWebView(activity, mPage);
            } else {
                mWebView = new WMLTRWebView(activity, mPage);
                // A plain embedded view gets the fixed container width and height from the create
                // params.
                View view = mWebView._getRootView();
                view.setLayoutParams(new ViewGroup.LayoutParams(
                        createParams.containerWidth, createParams.containerHeight
                ));
            }
            // The cast means either variant must be a WMLTRWebView; otherwise construction fails
            // with ClassCastException.
            WebSettings webSettings = ((WMLTRWebView) mWebView).getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setAppCacheEnabled(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setSupportZoom(false);
            webSettings.setBuiltInZoomControls(false);
            // Overview mode, which fits the page's width to the view, is left off when embedded in
            // Weex.
            if (!embedInWeex) {
                webSettings.setLoadWithOverviewMode(true);
            }
            ((WMLTRWebView) mWebView).setVerticalScrollBarEnabled(true);
            ((WMLTRWebView) mWebView).setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            // A basic client so the embedded view works at once; init later replaces it with the
            // page-aware client.
            mWebView.setWebViewClient(new WVUCWebViewClient(ctx));
        } else {
            // A transferred web view, which may already hold a preloaded page, is rebound to this
            // page and activity before use.
            if (transWebview != null) {
                transWebview.setPage(mPage);
                transWebview.setOuterCtx(activity);
                mWebView = transWebview;
            } else {
                mWebView = new WMLTRWebView(activity, mPage);
            }
        }

        RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("Render", "End create render");
        mActivity = activity;
        // A failure to write the flow log must not stop construction, so it is swallowed.
        try {
            RVProxy.get(RVMonitor.class).flowLog(MONITOR_CREATE_RENDER_FINISH, "Render create finish", "Render",
                    mPage != null && mPage.getApp() != null ? mPage.getApp().getAppId() : "",
                    mPage != null ? mPage.getPageURI() : "",
                    null);
        } catch (Exception e) {
            // ignore
        }

        // Gives the root view a fixed resource id so it can be found in the view tree.
        mWebView._getRootView().setId(R.id.triver_webview_id);

        // The performance tracker is attached only to WVUCWebView instances whose page has an app.
        if (mWebView instanceof WVUCWebView) {
            if (mPage != null && mPage.getApp() != null) {
                ((WVUCWebView) mWebView).setPerformanceDelegate(new TRPageTracker(mPage.getApp()));
            }
        }
        // Registers the trace debug extension for the page's app; any failure is logged at debug
        // level and construction continues.
        try {
            ExtensionManager extensionManager = RVProxy.get(RVExtensionService.class).getExtensionManager();
            if (extensionManager != null && mPage != null) {
                extensionManager.registerExtensionByPoint(mPage.getApp(), TraceDebugPoint.class, ExtensionPoint.as(TraceDebugPoint.class).create());
            }
        } catch (Throwable t) {
            RVLogger.d(TAG, t.getMessage());
        }

        // The web view fills the refresh layout, so pulling the layout drags the page content.
        if (enableEmbedWeexPullDown) {
            if (refreshLayout != null) {
                refreshLayout.addView(mWebView._getRootView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
    }

    /**
     * Builds the pull-to-refresh container only when the flag is set. It enables pull refresh and
     * disables load-more and second floor. Only the reported pull distance is acted on; refresh
     * and state changes are ignored.
     */
    private void createRefreshLayout(boolean enableEmbedWeexPullDown) {
        if (enableEmbedWeexPullDown) {
            refreshLayout = new TriverSwipeRefreshLayout(mContext);
            ((TriverSwipeRefreshLayout) refreshLayout).enablePullRefresh(true);
            ((TriverSwipeRefreshLayout) refreshLayout).enableLoadMore(false);
            ((TriverSwipeRefreshLayout) refreshLayout).enableSecondFloor(false);
            ((TriverSwipeRefreshLayout) refreshLayout).setPullRefreshDistance(30);
            ((TriverSwipeRefreshLayout) refreshLayout).setDistanceToRefresh(350);
            RefreshHeader triverPullDownHeader = new TriverPullDownHeader(mContext);
            ((TriverSwipeRefreshLayout) refreshLayout).setHeaderView(triverPullDownHeader);
            ((TriverSwipeRefreshLayout) refreshLayout).setOnPullRefreshListener(new TriverSwipeRefreshLayout.OnPullRefreshListener() {
                @Override
                public void onRefresh() {
                }

                @Override
                public void onRefreshStateChanged(RefreshHeader.RefreshState oldState, RefreshHeader.RefreshState newState) {
                }

                @Override
                public void onPullDistance(int distance) {
                    // Each reported distance is forwarded to the app's PagePulldownPoint
                    // extension, while the page and app are still present.
                    RVLogger.d(TAG, "onPullDistance: " + distance);
                    if (mPage != null && mPage.getApp() != null) {
                        PagePulldownPoint pagePulldownPoint = ExtensionPoint.as(PagePulldownPoint.class).node(mPage.getApp()).create();
                        pagePulldownPoint.onReachPullRefreshDistance(mPage.getApp(), distance);
                    }
                }
            });
        }
    }

    @Override
    public View getView() {
        // Whichever view is returned here is the one the host places in its hierarchy.
        if(enableEmbedWeexPullDown){
            return refreshLayout;
        }
        return mWebView._getRootView();
    }

    /**
     * A mutable holder lets the timer thread hand its result to the waiting thread; the latch's
     * countDown and await make the write visible.
     */
    private static class TemplateOuterData {
        public String templateData;
    }

    /**
     * 获取模版数据
     */
    public static String getTSRData(final Page page) {
        // Polls for template data on a Timer thread, starting at once and repeating every 50 ms,
        // while the caller blocks on the latch. The caller waits until data arrives or until count
        // × 50 ms pass. Example: count 10 waits at most 500 ms. Count 0 gives a zero wait, so the
        // call returns at once and the first run cancels the timer.
        final Timer timer = new Timer();
        final TemplateOuterData outerData = new TemplateOuterData();
        // The retry count from remote config; it also sets the caller's maximum wait below.
        final int count = TBShopOrangeController.getTemplateShopFetchRetryCount();//尝试获取模版数据的次数
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        timer.schedule(new TimerTask() {
            int doCount = 0;
            @Override
            public void run() {
                try {
                    if (TRiverUrlUtils.isShop(page.getApp())) {
                        // Shop apps read the cached MTOP result keyed by the "ori_url" start
                        // param.
                        String templateSnapshotData = ShopFetchCache.getInstance().getMtopData((page != null ? page.getApp().getStartParams().getString("ori_url") : null));
                        // The task finishes on the run that finds data or on the run where doCount
                        // has reached count, which is the (count+1)-th run. Either way it cancels
                        // its own timer, so polling stops even after the caller has stopped
                        // waiting.
                        if (doCount == count || !TextUtils.isEmpty(templateSnapshotData)) {
                            outerData.templateData = templateSnapshotData;
                            countDownLatch.countDown();
                            timer.cancel();
                        }
                    } else {
                        try {
                            if (TextUtils.isEmpty(outerData.templateData)) {
                                long appId = -1;
                                if (page != null && page.getApp() != null) {
                                    appId = page.getApp().getStartToken();
                                }
                                // Other apps take a preloaded TSR resource keyed by the app's
                                // start token; getAndRemove consumes it, so a later call will not
                                // find it again.
                                TSRResource resource = PreloadScheduler.getInstance().getAndRemoveReadyResult(appId, TSRResource.class);
                                if (doCount == count || resource != null) {
                                    outerData.templateData = resource != null ? resource.getTsrData() : null;
                                    countDownLatch.countDown();
                                    timer.cancel();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    // Incremented after the check, so the first run sees 0.
                    doCount++;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 0, 50);

        // Example: count 4 gives 200 ms; a timeout leaves templateData as whatever the timer has
        // written so far, often null.
        long maxWaitTimeMS = count * 50;//计算最大等待获取模版数据的最长时间
        try {
            countDownLatch.await(maxWaitTimeMS, TimeUnit.MILLISECONDS);
        } catch (InterruptedException consume) {
            consume.printStackTrace();
        }

        return outerData.templateData;
    }


    /**
     * 渲染模版快照。
     */
    private void renderTemplateSnapshot() {

        // Runs only when both the NSR switch for this app and the template JS switch are on.
        // Because of getTSRData, the calling thread may block for up to retry count × 50 ms.
        if (mPage != null && TBShopOrangeController.enableNSR(mPage.getApp()) && TBShopOrangeController.enableTemplateJs()) {
            RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("Render", "Render Template Snapshot");
            String templateSnapshotData = getTSRData(mPage);
            String systemInfo = SystemInfoUtil.getSystemInfoInner(mPage);

            // Both the template data and the system info must be non-empty, or nothing is rendered
            // or logged.
            if (!TextUtils.isEmpty(templateSnapshotData) && !TextUtils.isEmpty(systemInfo)) {
                try {
                    JSONObject extParams = new JSONObject();
                    extParams.put("templateSnapshotData", templateSnapshotData);
                    extParams.put("systemInfoData", systemInfo);
                    RemoteLogUtils.eventLog("Triver/Runtime/Render", "RENDER_TEMPLATE_SNAPSHOT", TRiverUtils.getSessionId(mPage), mPage, extParams);
                    // The splash view is dismissed so the snapshot is visible once it renders.
                    if (mPage != null && mPage.getApp() != null && mPage.getApp().getAppContext() != null && mPage.getApp().getAppContext().getSplashView() != null) {
                        mPage.getApp().getAppContext().getSplashView().exit(null);
                    }
                    //通过执行js方式 传入参数
                    String renderTemplateSnapshot = ";" + "(typeof window.renderTemplateSnapshot === 'function') && " + "window.renderTemplateSnapshot({" +
                            "data:'" + escapeJsString(templateSnapshotData) + "'," +
                            "systemInfo:'" + escapeJsString(systemInfo) + "'});";
                    // The typeof guard makes the script do nothing when the page has not defined
                    // renderTemplateSnapshot. Both values are escaped because they are placed
                    // inside single-quoted JS string literals.
                    mWebView.evaluateJavascript(renderTemplateSnapshot);
                    RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("Render", "Render TemplateSnapshot execute");

                    // The hit is recorded on both the sub monitor and the page monitor, each only
                    // when it exists.
                    LaunchMonitorData loadMonitorData = LaunchMonitorUtils.getSubMonitorData(mPage);
                    if (loadMonitorData != null) {
                        loadMonitorData.addPoint("templateSnapshotRenderHit");
                    }

                    LaunchMonitorData launchMonitorData = LaunchMonitorUtils.getPageMonitorData(mPage);
                    if (launchMonitorData != null) {
                        launchMonitorData.addPoint("templateSnapshotRenderHit");
                    }

                } catch (Throwable throwable) {
                    RVLogger.e(TAG, throwable);
                }
            }
        }
    }

    private static String escapeJsString(String value) {
        // Extra room is reserved for escape sequences, so short escaped text does not force the
        // builder to grow.
        StringBuilder sb = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\\') {
                sb.append("\\\\");
            } else if (c == '\'') {
                sb.append("\\'");
            } else if (c == '"') {
                sb.append("\\\"");
            } else if (c < 0x20 || c == (char) 0x2028 || c == (char) 0x2029) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Builds a script that creates an 'AlipayJSBridgeReady' event that neither bubbles nor can be
     * cancelled (!1 is false) and dispatches it on the document.
     */
    private String getAliPayJsBridgeReadyEventJsCode() {
        String aliPayReadyCode = "\n"
                + "(function() {\n"
                + "    console.log(\"load AlipayJSBridge dispatchEvent AlipayJSBridgeReady start\")\n"
                + "\tvar l = document.createEvent('Events');\n"
                + "\tl.initEvent('AlipayJSBridgeReady', !1, !1);\n"
                + "\tdocument.dispatchEvent(l);\n"
                + "\tconsole.log(\"load AlipayJSBridge dispatchEvent AlipayJSBridgeReady end\")\n"
                + "})()"
                ;
        return aliPayReadyCode;
    }

    /**
     * 在WebView中派发AlipayJSBridgeReady事件
     */
    private void requestAlipayReady() {
        // Used when index.js has already run in a preloaded view, so scripts waiting for the ready
        // event can start.
        String readyDispatchJsCode = getAliPayJsBridgeReadyEventJsCode();
        mWebView.evaluateJavascript(readyDispatchJsCode);
        RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("Render", "index js already exe, request aliPayReady");
    }

    /**
     * 请求index.js资源到预加载的WebView中
     */
    private void requestIndexJsResourceToPreloadWebView() {
        // If the preloaded view has already executed index.js, loading it again is skipped, and
        // only the ready event is dispatched.
        if(mWebView instanceof WMLTRWebView && ((WMLTRWebView) mWebView).isPreExeIndexJs()){
            requestAlipayReady();
            return;
        }

        // Otherwise a script element is appended to the body so the page fetches and runs
        // index.js.
        String emitIndexJs = "var newscript = document.createElement(\"script\");\n" +
                "newscript.src=\"https://hybrid.miniapp.example/index.js\";\n" +
                "document.body.appendChild(newscript);\n";
        mWebView.evaluateJavascript(emitIndexJs);
        RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("Render", "start request index Js code");
    }

    /**
     * 修改预加载WebView中的url hash
     */
    private void updatePreloadWebViewUrlHash(LoadParams loadParams) {
        // Because a preloaded view is reused without a new navigation, only the URL fragment is
        // brought in line with the target URL.
        try{
            String hashValue = new URL(loadParams.url).toURI().getRawFragment();
            String preloadUrl = mWebView.getUrl();
            String prelodHashValue = new URL(preloadUrl).toURI().getFragment();
            // Either fragment may be null when its URL has no fragment.
            if(TextUtils.equals(prelodHashValue, hashValue)){
                return;
            }

            // A missing target fragment sets the hash to an empty string.
            String updateHashJS = "window.location.hash = \"" + (hashValue != null ? hashValue : "") + "\";";
            mWebView.evaluateJavascript(updateHashJS);
        }catch (MalformedURLException e){
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * WebView中执行一段JS代码。
     */
    @Override
    public void evaluateJavascript(String code) {
        // Does nothing when the web view is null.
        if(mWebView != null){
            mWebView.evaluateJavascript(code);
        }
    }

    @Override
    public Activity getActivity() {
        return mActivity;
    }


    /**
     * 获取AppId
     */
    @Override
    public String getAppId() {
        // Returns an empty string when the page or app is missing, because the resulting exception
        // is caught.
        String appId = "";
        try {
            appId = this.mPage.getApp().getAppId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appId;
    }

    /**
     * Get the screenshot of current whole activity or current html content.
     *
     * @param captureType 2 for type activity, or 0 for type html.
     * @return Bitmap. If exception occurs, null is returned.
     */
    @Nullable
    @Override
    public Bitmap getCapture(int captureType) {
        try {
            if (captureType == 2) {
                // Type 2 captures the page context's activity, type 0 captures the web view's root
                // view, and any other value logs and returns null.
                return RenderUtils.captureBitmapByActivity(mPage.getPageContext().getActivity());
            } else if (captureType == 0) {
                return RenderUtils.captureBitmapByView(mWebView._getRootView());
            } else {
                RVLogger.e(TAG, "unknown type");
            }
        } catch (Exception e) {
            RVLogger.e(TAG, "getCapture exception:", e);
        }
        return null;
    }

    @Override
    public int getPageId() {
        // The same id that getRenderId returns as a string.
        return mRenderId;
    }

    @Override
    public RenderBridge getRenderBridge() {
        return mRenderBridge;
    }

    @Override
    public String getRenderId() {
        return "" + mRenderId;
    }

    @Override
    public int getScrollY() {
        // Reads the scroll offset of the root view.
        return mWebView._getRootView().getScrollY();
    }

    /**
     * 小程序启动参数
     */
    @Override
    public Bundle getStartParams() {
        // Read from the app on each call rather than from mStartParams, so it reflects the app's
        // current bundle.
        if(mPage != null && mPage.getApp() != null){
            return mPage.getApp().getStartParams();
        }
        return null;
    }

    /**
     * 默认UA后面追加后缀
     */
    @Override
    public synchronized String getUserAgent() {
        // Only a WMLTRWebView gets the engine suffix, joined by a single space; other views fall
        // back to the base user agent.
        if (mWebView != null && mWebView instanceof WMLTRWebView) {
            return mWebView.getUserAgentString() + " " + EngineUtils.getUserAgentSuffix();
        }
        return super.getUserAgent();
    }


    /**
     * Before the default back handling runs, the page's embedded webviews get a chance to go back
     * in their own history.
     */
    @Override
    public void goBack(GoBackCallback callback) {
        if (mPage != null && mPage.getPageContext() != null) {
            // When there is no app id, or the config switch is set to "false", the embedded
            // webviews are skipped and the default back handling runs.
            String appId = mPage.getApp().getAppId();
            if (TextUtils.isEmpty(appId)) {
                super.goBack(callback);
                return;
            }
            try {
                // The config defaults to "true", so only the exact string "false" turns this
                // handling off. If reading the config throws, the error is logged and embedded
                // handling continues.
                String openstr = RVProxy.get(IConfigProxy.class).getConfigsByGroupAndName("triver_common_config", "triver_webview_back_open", "true");
                if ("false".equals(openstr)) {
                    super.goBack(callback);
                    return;
                }
            } catch (Throwable t) {
                RVLogger.d(TAG, t.getMessage());
            }

            // Scans embed views in list order. The first one of type "webview" that is a
            // WMLTRWebView with history goes back, reports handled, and stops the search.
            PageContext pageContext = mPage.getPageContext();
            if (pageContext.getEmbedViewManager() != null) {
                List<IEmbedView> embedViewList = pageContext.getEmbedViewManager().findAllEmbedView();
                if (embedViewList != null) {
                    for (IEmbedView embedView : embedViewList) {
                        if ("webview".equals(embedView.getType())) {
                            View view = embedView.getView(0, 0, "", null, null);
                            if (view instanceof WMLTRWebView) {
                                if (((WMLTRWebView)view).canGoBack()) {
                                    ((WMLTRWebView) view).goBack();
                                    callback.afterProcess(true);
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached when no embedded webview could go back, or when the page or its context is
        // missing.
        super.goBack(callback);
    }

    @Override
    public void init() {
        // Must run before load: it creates the render bridge and the page-aware clients that
        // replace any client set in the constructor.
        RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("Render", "Start init render");
        // The bridge is created first because the chrome client below takes it.
        mRenderBridge = new WVRenderBridge(mPage, this);
        mWebView.setWebChromeClient(new WVChromeClientImpl(mPage, getEngine().getBridge(), mRenderBridge, mRenderChannelHandler));
        // Shop apps get their own web view client; all others get the generic one.
        if (TRiverUrlUtils.isShop(mPage.getApp())) {
            mWebView.setWebViewClient(new ShopWVWebViewClient(mContext, mPage, this));
        } else {
            mWebView.setWebViewClient(new WVWebViewClient(mContext, mPage, this));
        }
        ((WMLTRWebView) mWebView).setAttachBottomListener(new IAttachBottom() {
            // When the view reports reaching the bottom, a tbViewScrollToLower message carrying
            // data {tbViewScrollToLower: true} is sent to the render side.
            @Override
            public void onAttachBottom() {
                JSONObject param = new JSONObject();
                JSONObject dataParams = new JSONObject();
                dataParams.put("tbViewScrollToLower", true);
                param.put("data", dataParams);
                EngineUtils.sendToRender(WVRenderImpl.this, "tbViewScrollToLower", param, null);
            }
        });

        // Start params are passed to the bridge loader as a JSON string under "startupParams".
        Map<String, String> extInfo = new HashMap<>();
        if (mStartParams != null) {
            extInfo.put("startupParams", BundleUtils.toJSONObject(mStartParams).toString());
        }
        StringBuilder sb = new StringBuilder();

        // A preloaded view uses the bridge loader variant meant for preloading.
        if(mWebView instanceof WMLTRWebView && ((WMLTRWebView) mWebView).isPreload()){
            sb.append(WVRenderUtils.loadJsBridgeByPreload(extInfo, mPage, mPage.getRender().getRenderId()));
        }else{
            sb.append(WVRenderUtils.loadJsBridge(extInfo, mPage, mPage.getRender().getRenderId()));
        }

        String bridgeCode = sb.toString();
        RVLogger.d(TAG, "onPageFinished, inject bridge: " + bridgeCode);

        // core type 2 is the system WebView
        needDowngrade = ((WVUCWebView) mWebView).getCurrentViewCoreType() == 2;
        // Injection happens only on the non-system core; the other branch just reports the
        // fallback.
        if (!needDowngrade) {
            RVLogger.e(TAG, "Using uc core, inject");
            AppModel appModel = mPage.getApp().getData(AppModel.class);
            //generate plugin inject code
            String pluginsJS = "window.__appxPlugins = [";
            boolean needPlugins = false;
            if (appModel != null && appModel.getAppInfoModel() != null) {
                List<PluginModel> plugins = appModel.getAppInfoModel().getPlugins();
                if (plugins != null && plugins.size() > 0) {
                    needPlugins = true;
                    for (int i = 0; i < plugins.size(); i++) {
                        pluginsJS += "'__plugins__/" + plugins.get(i).getAppId() + "/index.js',";
                    }
                    pluginsJS += "]";
                    RVLogger.d(TAG, "plugin inject code in webview: " + pluginsJS);
                }
            }
            if (!needPlugins) {
                pluginsJS = "";
            }

            StringBuilder extra = new StringBuilder();
            // When native input is enabled for the app, a global flag is appended for the page
            // script.
            if (TROrangeController.useNativeInput(mPage.getApp())) {
                extra.append(";window.ENABLEINPAGEINPUT = true;");
            }

            finalJS = bridgeCode + pluginsJS + extra.toString();
            // A preloaded view already has its page loaded, so the script runs right away;
            // otherwise it is queued to run early in the coming page load.
            if(((WMLTRWebView)mWebView).isPreload()){
                mWebView.evaluateJavascript(finalJS);
            }else{
                ((WMLTRWebView) mWebView).injectJsEarly(finalJS);
            }
        } else {
            // Reports that the system WebView core is in use; no bridge script is injected on this
            // path.
            RVProxy.get(RVMonitor.class).error(mPage, "RV_WEBVIEW_ERROR", "H5UCFailUseSysWebview", "Webview Error", new HashMap<>(), new HashMap<>());
        }
        // Records the render-init-finish time using the monotonic clock.
        RVLogger.d("RVPerformanceTracker", String.format("Track[Stage] %s, [timeStamp] %d", "renderInitFinish", SystemClock.elapsedRealtime()));
        RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("Render", "End init render");
    }

    /**
     * 加载URL
     */
    @Override
    public void load(LoadParams loadParams) {
        // The base class runs first; the steps below add logging, a permission check and the
        // preload shortcut.
        super.load(loadParams);

        JSONObject loadHtmlExtInfo = new JSONObject();
        loadHtmlExtInfo.put("url", loadParams.url);
        RemoteLogUtils.eventLog("Triver/Runtime/Render", "LOAD_MAIN_HTML", TRiverUtils.getSessionId(getStartParams()), mPage, loadHtmlExtInfo);
        RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("Render", "Start render load url");
        ApiPermissionCheckResult tinyH5PermissionResult = null;
        // With no authentication proxy, the URL is treated as denied and the error page is loaded.
        if (RVProxy.get(AuthenticationProxy.class) != null) {
            tinyH5PermissionResult = RVProxy.get(AuthenticationProxy.class).interceptUrlForTiny(loadParams.url, getAppId(), mPage, false);
        } else {
            tinyH5PermissionResult = ApiPermissionCheckResult.DENY;
        }

        // Loading goes ahead only for a non-empty URL whose permission check succeeded.
        if (loadParams != null && !TextUtils.isEmpty(loadParams.url) && tinyH5PermissionResult != null && tinyH5PermissionResult.isSuccess()) {
            LaunchMonitorData loadMonitorData = LaunchMonitorUtils.getSubMonitorData(mPage);
            // The loadMainHtml point is added only once per monitor.
            if (loadMonitorData != null && !loadMonitorData.containsKey("loadMainHtml")) {
                loadMonitorData.addPoint("loadMainHtml");
            }
            // For index.html in a preloaded view, the view is not navigated. The existing page is
            // reconfigured for this page, and its hash is synced.
            if (loadParams.url.contains("index.html") && ((WMLTRWebView) mWebView).isPreload()) {
                ((WMLTRWebView) mWebView).initRenderSettings(mPage);
                updatePreloadWebViewUrlHash(loadParams);
                loadHtmlExtInfo.put("isPreload", "true");
                RemoteLogUtils.eventLog("Triver/Runtime/Render", "LOAD_MAIN_HTML_FINISHED", TRiverUtils.getSessionId(mPage), mPage, loadHtmlExtInfo);

                //未attach时延迟执行
                if (mWebView.isAttached()) {
                    renderTemplateSnapshot();
                    requestIndexJsResourceToPreloadWebView();
                } else {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            renderTemplateSnapshot();
                            requestIndexJsResourceToPreloadWebView();
                        }
                    }, 50);
                }
            } else {
                // Non-preloaded views, and URLs that are not index.html, load normally.
                mWebView.render(loadParams.url);
            }
        } else {
            // A denied URL is logged, and a fixed error page is shown in its place.
            RemoteLogUtils.errorLog("Triver/Runtime/Render", "LOAD_MAIN_HTML_PERMISSION_FAIL", TRiverUtils.getSessionId(getStartParams()), mPage, PERMISSION_FAILED_ERROR_CODE, PERMISSION_FAILED_ERROR_MESSAGE, loadHtmlExtInfo);
            mWebView.render(
         "https://market.m.example/app/xaas/miniapp-webview-error/pages/index");
        }

        // backgroundColor is parsed as a decimal integer and ORed with 0xff000000 to force full
        // opacity. Example: "16777215" (0xffffff) gives opaque white. Text that is not a decimal
        // number throws NumberFormatException out of load.
        if (mCreateParams != null && mCreateParams.startParams != null && mCreateParams.startParams.containsKey("backgroundColor")) {
            ((WMLTRWebView) mWebView).getCoreView().setBackgroundColor(0xff000000 | Integer.valueOf(String.valueOf(mCreateParams.startParams.get("backgroundColor"))));
        }
    }


    /**
     * 销毁，对应于WebView的destroy接口
     */
    @Override
    public void onDestroy() {
        // Cleanup is posted to the main thread with a 500 ms delay. Embed views are destroyed
        // before the web view, and the page and activity references are cleared at the end. Any
        // exception inside the task is swallowed.
        commitUCT2TimeToPage();
        RemoteLogUtils.eventLog("Triver/Runtime/Render", MONITOR_RENDER_DESTROY, TRiverUtils.getSessionId(getStartParams()), mPage, null);
        ExecutorUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mPage != null && mPage.getPageContext() != null) {
                        PageContext pageContext = mPage.getPageContext();
                        if (pageContext.getEmbedViewManager() != null) {
                            List<IEmbedView> embedViewList = pageContext.getEmbedViewManager().findAllEmbedView();
                            if (embedViewList != null) {
                                for (IEmbedView embedView : embedViewList) {
                                    embedView.onDestroy();
                                }
                            }
                        }
                    }

                    mWebView.destroyWebView();

                    RVProxy.get(RVMonitor.class).flowLog(MONITOR_RENDER_DESTROY, "Render destroy finish", "Render",
                            mPage != null && mPage.getApp() != null ? mPage.getApp().getAppId() : "",
                            mPage != null ? mPage.getPageURI() : "",
                            null);

                    // Clearing these references is why later calls must check mPage and its app
                    // before use.
                    mActivity = null;
                    mPage = null;
                } catch (Exception e) {
                    // ignore
                }
            }
        }, 500);
    }

    @Override
    public void onPause() {
        // The web view is paused first, then each embed view is told. Exceptions are logged so a
        // failing embed view does not stop the pause.
        commitUCT2TimeToPage();
        if (mWebView != null) {
            try {
                mWebView._onPause();

                if (mPage != null && mPage.getPageContext() != null) {
                    PageContext pageContext = mPage.getPageContext();
                    if (pageContext.getEmbedViewManager() != null) {
                        List<IEmbedView> embedViewList = pageContext.getEmbedViewManager().findAllEmbedView();
                        if (embedViewList != null) {
                            for (IEmbedView embedView : embedViewList) {
                                embedView.onWebViewPause();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                RVLogger.e(TAG, "onPause exception:", e);
            }
        }
    }

    @Override
    public void onResume() {
        // Mirrors onPause: the web view resumes first, then each embed view.
        if (mWebView != null) {
            try {
                mWebView._onResume();

                if (mPage != null && mPage.getPageContext() != null) {
                    PageContext pageContext = mPage.getPageContext();
                    if (pageContext.getEmbedViewManager() != null) {
                        List<IEmbedView> embedViewList = pageContext.getEmbedViewManager().findAllEmbedView();
                        if (embedViewList != null) {
                            for (IEmbedView embedView : embedViewList) {
                                embedView.onWebViewResume();
                            }
                        }
                    }
                }

            } catch (Exception e) {
                RVLogger.e(TAG, "onResume exception:", e);
            }
        }
    }

    @Override
    public void runExit(ExitCallback exitCallback) {
        // Adds nothing to the base class's exit handling.
        super.runExit(exitCallback);
    }

    @Override
    public void setScrollChangedCallback(final ScrollChangedCallback scrollChangedCallback) {
        // A WMLWebView root takes the callback directly. Other views get a listener that turns
        // absolute positions into deltas, but only above API level 23. Example: scrollY moving
        // from 300 to 340 reports dy 40.
        if (mWebView._getRootView() != null && mWebView._getRootView() instanceof WMLWebView) {
            ((WMLWebView) mWebView._getRootView()).setScrollListener(scrollChangedCallback);
        } else {
            if (Build.VERSION.SDK_INT > 23) {
                mWebView._getRootView().setOnScrollChangeListener(new View.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                        scrollChangedCallback.onScroll(scrollX - oldScrollX, scrollY - oldScrollY);
                    }
                });
            }
        }
    }

    /**
     * Does nothing; no error view is shown by this renderer.
     */
    @Override
    public void showErrorView(View view) {

    }

    /**
     * Has no body; it is called from onDestroy and onPause.
     */
    private void commitUCT2TimeToPage() {
    }
}
