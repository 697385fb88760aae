/*
 * Prepares a WebView in the background so that a later mini-app page can start with its render
 * layer already loaded. preLoad first checks the UC JS engine, the process and the recent-launch
 * window. getRenderPreloadResource then takes the appx package from memory, checks its version,
 * reuses a ready result if the scheduler holds one, verifies the package, and builds the WebView
 * on the UI executor while the calling thread waits on a latch for up to six seconds. The
 * WebView's client serves the page HTML and the appx CSS and JS from the package or from bundled
 * assets, and counts the latch down when the page finishes. Most failure paths go through
 * onFailed, which sets the shared failed flag and reports a numeric code; subclasses supply the
 * appx JS and may override the index and template hooks.
 */
package com.alibaba.triver.preload.impl.render;

import android.content.Context;
import android.taobao.windvane.extra.uc.WVUCWebViewClient;
import android.text.TextUtils;

import com.alibaba.ariver.app.NodeInstance;
import com.alibaba.ariver.engine.api.EngineUtils;
import com.alibaba.ariver.engine.api.resources.Resource;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.IOUtils;
import com.alibaba.ariver.kernel.common.utils.ProcessUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.content.ResourcePackage;
import com.alibaba.ariver.resource.api.content.ResourceQuery;
import com.alibaba.ariver.resource.content.AppxResourcePackage;
import com.alibaba.triver.Triver;
import com.alibaba.triver.kit.api.appmonitor.TriverLaunchPointer;
import com.alibaba.triver.kit.api.monitor.IPerformanceAndErrorTracker;
import com.alibaba.triver.kit.api.preload.annotation.PreloadThreadType;
import com.alibaba.triver.kit.api.preload.annotation.RunningAfterAppxJob;
import com.alibaba.triver.kit.api.preload.core.IPreloadJob;
import com.alibaba.triver.kit.api.preload.core.PreloadScheduler;
import com.alibaba.triver.kit.api.proxy.ITriverAppMonitorProxy;
import com.alibaba.triver.kit.api.utils.TRiverUtils;
import com.alibaba.triver.kit.api.utils.VersionCompareUtils;
import com.alibaba.triver.preload.callback.PreloadPointCallback;
import com.alibaba.triver.preload.impl.appx.AppxLoadUtils;
import com.alibaba.triver.resource.TriverAppxResourcePackage;
import com.alibaba.triver.trace.RemoteLogUtils;
import com.alibaba.triver.triver_render.render.WMLTRWebView;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebView;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Render Preload Job
 *
 */
public abstract class WVRenderPreLoadJob implements IPreloadJob<RenderPreloadResource>,
    PreloadPointCallback {

    /**
     * canDoRenderPreloadJob reads this together with lastAppStartTime; while it is true, a recent
     * launch does not block preloading. It is changed only through setHasRegisterWorker.
     */
    private static volatile boolean hasRegisterWorker = true;

    /**
     * Start of the timing window; getCostTime subtracts it from endTime, so it should be set
     * before the first cost is taken.
     */
    private long startTime = 0L;

    /**
     * Stays 0 until the first getCostTime call stamps it, after which every later cost is measured
     * up to that same moment.
     */
    private long endTime = 0L;

    /**
     * Set by onFailed and volatile because the UI thread, the WebView client and the waiting
     * preload thread all read it. Once it is true, the interceptor stops serving and the waiting
     * thread returns null.
     */
    private volatile boolean failed = false;

    /**
     * A value of 0 means no launch has been recorded, which always allows preloading.
     */
    private static long lastAppStartTime = 0L;

    protected String sessionId;

    protected static int preLoadSession = 1;

    /**
     * 是否可以执行预启动
     */
    public static boolean canDoRenderPreloadJob() {
        long currentTime = System.currentTimeMillis();
        if (lastAppStartTime == 0L) {
            return true;
        }
        // Example: a launch at 10,000 ms and a check at 12,000 ms give 2,000 < 3,000, so
        // hasRegisterWorker decides; at 13,000 ms or later the window has passed and preloading is
        // allowed.
        if (currentTime - lastAppStartTime < 3 * 1000) {
            if (hasRegisterWorker) {
                return true;
            } else {
                //do not do preload if app started in 3s
                return false;
            }
        }
        return true;
    }

    protected boolean isMainProcess() {
        return Triver.isMainProcess(RVProxy.get(RVEnvironmentService.class).getApplicationContext());
    }

    /**
     * Builds the client for the preload WebView: it answers known requests from the appx package
     * or bundled assets and releases countDownLatch when a page finishes, which unblocks
     * getRenderPreloadResource before its six-second timeout.
     */
    private WVUCWebViewClient getPreloadWebViewClient(
        final TriverAppxResourcePackage appxResourcePackage, final CountDownLatch countDownLatch) {
        return new WVUCWebViewClient(
            RVProxy.get(RVEnvironmentService.class).getApplicationContext()) {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // Once the job has failed, the null result leaves every request to the WebView's
                // own loading.
                if (isFailed()) {
                    return null;
                }
                // The launch window is checked again for each request because a launch can happen
                // while the page is still loading; failing here marks the job failed, so the
                // waiting thread discards the WebView.
                if (!canDoRenderPreloadJob()) {
                    onFailed(getCostTime(), 15, sessionId);
                    RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("Render",
                        "canDoRenderPreloadJob : false");
                    return null;
                }
                WebResourceResponse webResourceResponse = null;
                if (request != null && request.getUrl() != null &&
                    !TextUtils.isEmpty(request.getUrl().toString())) {
                    String url = request.getUrl().toString();
                    // The substring checks run in this order, so any URL containing index.js
                    // reaches that hook first. Both hooks return null by default, which leaves the
                    // request unintercepted unless a subclass overrides them.
                    if (url.contains("index.js")) {
                        return getIndexJsResource();
                    } else if (url.contains("templateSnapshot.js")) {
                        return getTemplateJs();
                    } else if (url
                        .equals("https://hybrid.miniapp.taobao.com/index.html#pages/index/index")) {
                        // The preload page itself returns from this branch directly, without
                        // falling through to super, even when no HTML stream was found.
                        try {
                            InputStream is = getIndexHtmlInputStream(appxResourcePackage);
                            if (is == null) {
                                webResourceResponse = null;
                            } else {
                                webResourceResponse =
                                    new WebResourceResponse("text/html", "utf-8", is);
                                Map<String, String> mMap = new HashMap<String, String>();
                                mMap.put("Access-Control-Allow-Origin", "*");
                                mMap.put("Cache-Control", "no-cache");
                                webResourceResponse.setResponseHeaders(mMap);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return webResourceResponse;
                    }
                    // Only the appx CSS and JS prefixes are served locally; other appx URLs keep a
                    // null response and fall through to super below.
                    if (url.startsWith("https://appx/")) {
                        if (url.startsWith("https://appx/af-appx.min.css")) {
                            InputStream is = getAppxCssResource(url, appxResourcePackage);
                            if (is != null) {
                                webResourceResponse = new WebResourceResponse("text/css", "utf-8", is);
                            }
                        } else if (url.startsWith("https://appx/af-appx.min.js")) {
                            InputStream is = getAppxJsResource(url, appxResourcePackage);
                            if (is != null) {
                                webResourceResponse = new WebResourceResponse("application/javascript",
                                    "utf-8", is);
                            }
                        }
                    }
                    // Gives locally served files the same permissive CORS and no-cache headers as
                    // the HTML page; anything not served locally is handed to the default client.
                    if (webResourceResponse != null) {
                        Map<String, String> mMap = new HashMap<String, String>();
                        mMap.put("Access-Control-Allow-Origin", "*");
                        mMap.put("Cache-Control", "no-cache");
                        webResourceResponse.setResponseHeaders(mMap);
                    } else {
                        webResourceResponse = super.shouldInterceptRequest(view, request);
                    }
                }
                return webResourceResponse;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Counting down here releases the preload thread. It runs for every finished page,
                // which a one-count latch tolerates because further counts have no effect.
                super.onPageFinished(view, url);
                RVLogger.e("WVRenderPreLoadJob", "onPageFinish : " + url);
                try {
                    if (countDownLatch != null) {
                        countDownLatch.countDown();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * preLoad uses this process-name suffix check to skip render preloading in that process.
     */
    protected boolean isARProcess() {
        String processName = ProcessUtils.getProcessName();
        return processName != null && processName.endsWith("wml5");
    }

    /**
     * Supplies the bundled fallback HTML from the app's assets; it returns null after printing the
     * stack trace when the asset cannot be opened.
     */
    private InputStream getLocalIndexHtmlStream() {
        InputStream is;
        try {
            is =
                RVProxy.get(RVEnvironmentService.class).getApplicationContext().getResources().getAssets()
                    .open("index.html");
        } catch (Exception e) {
            e.printStackTrace();
            is = null;
        }
        return is;
    }

    /**
     * Runs on the idle executor after the appx job. The checks run in order: UC JS engine init
     * (code 1), process name, then launch window (code 15). An exception in the first two checks
     * is only logged, and preloading continues.
     */
    @Override
    @PreloadThreadType(ExecutorType.IDLE)
    @RunningAfterAppxJob(true)
    public RenderPreloadResource preLoad(final Map<String, Object> params, PreloadScheduler.PointType pointType) {
        RVLogger.e("WVRenderPreLoadJob preload start");
        try {
            if (!Triver.isInitUCJSEngine()) {
                onFailed(getCostTime(), 1, sessionId);
                return null;
            }
            //如果当前进程是ar进程，预加载也没必要做了
            if (isARProcess()) {
                RVLogger.e("WVRenderPreLoadJob",
                    "current process is wml5 , do not open preload render");
                return null;
            }
        } catch (Throwable e) {
            RVLogger.e("Render预启失败：" + e.getMessage());
        }
        // This check sits outside the try, so a recent launch still blocks preloading even if the
        // checks above threw.
        if (!canDoRenderPreloadJob()) {
            onFailed(getCostTime(), 15, sessionId);
            RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("Render",
                "canDoRenderPreloadJob : false");
            return null;
        }
        return getRenderPreloadResource();

    }

    /**
     * 预加载结果的类型
     */
    @Override
    public Class<RenderPreloadResource> getResultClazz() {
        return RenderPreloadResource.class;
    }

    /**
     * Looks the page up in the appx package first and falls back to the bundled asset when there
     * is no package or no entry; the returned stream may be null.
     */
    public InputStream getIndexHtmlInputStream(TriverAppxResourcePackage appxResourcePackage) {
        InputStream indexHtmlStream;
        if (appxResourcePackage == null) {
            indexHtmlStream = getLocalIndexHtmlStream();
        } else {
            Resource resource = appxResourcePackage.get(new ResourceQuery("https://appx/index.html"));
            if (resource != null) {
                indexHtmlStream = resource.getStream();
            } else {
                indexHtmlStream = getLocalIndexHtmlStream();
            }
        }
        return indexHtmlStream;
    }

    /**
     * Hook for index.js requests: a subclass can return a prepared response, while null lets the
     * WebView fetch the script normally.
     */
    protected WebResourceResponse getIndexJsResource() {
        return null;
    }

    /**
     * Same contract as getIndexJsResource, for templateSnapshot.js requests.
     */
    public WebResourceResponse getTemplateJs() {
        return null;
    }

    /**
     * A package entry for the requested URL wins; otherwise the bundled af-appx.min.css asset is
     * opened, and null comes back only if that open fails.
     */
    public InputStream getAppxCssResource(String url, AppxResourcePackage appxResourcePackage) {
        Resource resource = null;
        if (appxResourcePackage != null) {
            resource = appxResourcePackage.get(new ResourceQuery(url));
        }
        if (resource != null) {
            return resource.getStream();
        } else {
            Context context = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
            InputStream afappxCssStream = null;
            try {
                afappxCssStream = context.getResources().getAssets().open("af-appx.min.css");
            } catch (IOException e) {
                e.printStackTrace();
            }
            return afappxCssStream;
        }
    }

    /**
     * Subclasses decide where the appx JS comes from; a null result lets the request fall through
     * to the default client handling.
     */
    public abstract InputStream getAppxJsResource(String url, AppxResourcePackage appxResourcePackage);

    /**
     * Example: with startTime 1,000, a first call at 1,450 stamps endTime to 1,450 and returns
     * 450; a later call at 2,000 still returns 450 because endTime is no longer 0.
     */
    public long getCostTime() {
        if (getEndTime() == 0) {
            setEndTime(System.currentTimeMillis());
        }
        return getEndTime() - getStartTime();
    }

    /**
     * Returns null on each failure path. It reports code 3 when no package is in memory, 4 when
     * the app model is missing, 5 when the version is too low, 9 when verification fails, or the
     * wrapped code after the WebView step.
     */
    public RenderPreloadResource getRenderPreloadResource() {
        final TriverAppxResourcePackage appxResourcePackage = AppxLoadUtils.getAppxPackageFromRAM();
        if (appxResourcePackage != null) {
            if (appxResourcePackage.getAppModel() != null && appxResourcePackage
                .getAppModel().getAppInfoModel() != null) {
                String appxVersion = appxResourcePackage.getAppModel().getAppInfoModel()
                    .getDeveloperVersion();
                RVLogger.d("WVRenderPreLoadJob", "Appx package already in global!");
                try {
                    // A version equal to the minimum also fails, because only a strictly bigger
                    // version passes; if the comparison throws, the error is only logged and
                    // preloading goes on.
                    if (!VersionCompareUtils.aBiggerThanB(appxVersion, "1.23.4.0")) {
                        RVLogger.w("WVRenderPreLoadJob", "appx 不高于 1.23.4.0");
                        onFailed(getCostTime(), 5, sessionId);
                        return null;
                    }
                } catch (Throwable throwable) {
                    RVLogger.e("Render预启失败：" + throwable.getMessage());
                }
                try {
                    // A ready result of the matching type left by an earlier run is taken out of
                    // the scheduler and returned as is, which skips verification and WebView
                    // creation.
                    if (this instanceof BasicMiniAppRenderPreloadJob) {
                        BasicMiniAppRenderPreloadResource alreadyResult =
                            PreloadScheduler.getInstance()
                                .getAndRemoveReadyResult(-1L,
                                    BasicMiniAppRenderPreloadResource.class);
                        if (alreadyResult != null) {
                            RVLogger.d("WVRenderPreLoadJob", "preload resource reuse.");
                            return alreadyResult;
                        }
                    } else {
                        RenderPreloadResource alreadyResult = PreloadScheduler.getInstance()
                            .getAndRemoveReadyResult(-1L, RenderPreloadResource.class);
                        if (alreadyResult != null) {
                            RVLogger.d("WVRenderPreLoadJob", "preload resource reuse.");
                            return alreadyResult;
                        }
                    }
                } catch (Throwable throwable) {
                    RVLogger.e("Render预启失败：" + throwable.getMessage());
                }
                // Verification runs only when nothing could be reused; onVerifyFailed is a hook
                // that subclasses can override and that does nothing here.
                if (!verifyAppXResource(appxResourcePackage)) {
                    onFailed(getCostTime(), 9, sessionId);
                    onVerifyFailed();
                    return null;
                }
                RenderPreloadResource web;
                try {
                    // onPageFinished or the error branches below count this latch down; the array
                    // and ErrorCodeWrap carry the results out of the UI runnable.
                    final CountDownLatch countDownLatch = new CountDownLatch(1);
                    // The same node id fills the bridge script placeholder and is stored on the
                    // result, which ties the injected bridge to this preload.
                    final long token = NodeInstance.generateNodeId();
                    final com.alibaba.triver.triver_render.render.WMLTRWebView[] webview =
                        new WMLTRWebView[1];
                    final ErrorCodeWrap errorCodeWrap = new ErrorCodeWrap();
                    // The WebView is built on the UI executor, so this thread only queues the work
                    // and then blocks on the latch.
                    RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.UI)
                        .execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (countDownLatch != null && RVProxy.get(RVEnvironmentService.class)
                                        .getApplicationContext() != null) {
                                        // The launch window is checked before creating the WebView
                                        // and again before loading the page. Returning here leaves
                                        // the latch untouched, so the waiting thread sits out the
                                        // full timeout and then sees the failed flag.
                                        if (!canDoRenderPreloadJob()) {
                                            onFailed(getCostTime(), 15, sessionId);
                                            RVProxy.get(IPerformanceAndErrorTracker.class)
                                                .sendPerfStageLog("Render",
                                                    "canDoRenderPreloadJob : false");
                                            return;
                                        }
                                        webview[0] = new WMLTRWebView(RVProxy
                                            .get(RVEnvironmentService.class).getApplicationContext());
                                        webview[0].setWebViewClient(
                                            getPreloadWebViewClient(appxResourcePackage,
                                                countDownLatch));
                                        webview[0].setPreload(true);
                                        String content = null;
                                        content = IOUtils.readAsset(RVProxy.get(RVEnvironmentService.class)
                                            .getResources(null), "h5_bridge_part1.js");
                                        // If the asset read yields null, this replace call throws
                                        // and the catch below records code 8.
                                        content = content
                                            .replace("{bridge_token}",
                                                "bridge_token_" + token);
                                        webview[0].injectJsEarly(content);
                                        if (!canDoRenderPreloadJob()) {
                                            onFailed(getCostTime(), 15, sessionId);
                                            RVProxy.get(IPerformanceAndErrorTracker.class)
                                                .sendPerfStageLog("Render",
                                                    "canDoRenderPreloadJob : false");
                                            return;
                                        }
                                        webview[0]
                                            .loadUrl(
                                                "https://hybrid.miniapp.taobao.com/index.html#pages/index/index");
                                        // Saves the user agent in the scheduler's shared static
                                        // field so other code can read it.
                                        PreloadScheduler.UA =
                                            webview[0].getUserAgentString() + " " +
                                                EngineUtils.getUserAgentSuffix();
                                    } else {
                                        // Without a latch or an application context, code 7 is
                                        // recorded and the latch is released at once, so the
                                        // waiting thread does not sit out the timeout.
                                        webview[0] = null;
                                        errorCodeWrap.setCode(7);
                                        if (countDownLatch != null) {
                                            countDownLatch.countDown();
                                        }
                                    }
                                } catch (Throwable throwable) {
                                    webview[0] = null;
                                    errorCodeWrap.setCode(8);
                                    if (countDownLatch != null) {
                                        countDownLatch.countDown();
                                    }
                                }
                            }
                        });
                    // The result of await is ignored: after six seconds the thread goes on even if
                    // the page has not finished, and a WebView created by then is still returned.
                    countDownLatch.await(6, TimeUnit.SECONDS);
                    if (isFailed()) {
                        return null;
                    }
                    //说明创建RenderWebView失败
                    if (webview[0] == null) {
                        // The code here is whatever the runnable recorded, or 100 if it set none,
                        // for example when it had not built the WebView before the wait ended.
                        onFailed(getCostTime(), errorCodeWrap.getCode(), sessionId);
                        return null;
                    }
                    web = new RenderPreloadResource(webview[0], token);
                } catch (Throwable t) {
                    RVLogger.e("WVRenderPreLoadJob", "Render preload success");
                    return null;
                }
                try {
                    // The package's hashCode is recorded as the deploy version; failures in these
                    // setters are swallowed, so the resource is still returned.
                    web.setAppxDepolyVersion(appxResourcePackage.hashCode());
                    web.setSessionId(sessionId);
                } catch (Throwable throwable) {

                }
                RVLogger.e("WVRenderPreLoadJob", "Render preload success");
                return web;
            } else {
                RVLogger.e("WVRenderPreLoadJob", "Appx pkg appModel or appInfoModel is null");
                onFailed(getCostTime(), 4, sessionId);
                return null;
            }
        } else {
            RVLogger.w("WVRenderPreLoadJob", "Appx package not found in global!");
            onFailed(getCostTime(), 3, sessionId);
            return null;
        }
    }

    /**
     * Delegates to the shared checker, passing a tag that names this verification.
     */
    public boolean verifyAppXResource(ResourcePackage rp) {
        return TRiverUtils.verifyAppXResource(rp, "RenderResourceVerify");
    }

    public void onVerifyFailed() {

    }

    /**
     * Sets the failed flag before reporting, so threads polling isFailed stop at once. It reports
     * the render type and code through the monitor proxy and the stage log, and sends a remote
     * event only for the BasicMiniAppRenderPreloadJob subclass.
     */
    @Override
    public void onFailed(long cost, int code, String sessionId) {
        setFailed(true);
        TriverLaunchPointer interestPointer =
            TriverLaunchPointer.build().setStatus(1.0)
                .create();
        //发送日志
        RVProxy.get(ITriverAppMonitorProxy.class).commitTRiverPreloadPerf(interestPointer,
            getRenderType(), false, cost, code);
        RVProxy.get(IPerformanceAndErrorTracker.class)
            .sendPerfStageLog("Render", getRenderType() + " render preload failed ,code =  " + code);
        if (this instanceof BasicMiniAppRenderPreloadJob) {
            RemoteLogUtils.eventLog("Triver/Preload", "RENDER_PRELOAD_FAILED", sessionId, null);
        }
    }

    /**
     * Mirror of onFailed for success, reported with code 0. It does not touch the failed flag.
     */
    @Override
    public void onSuccess(final long cost, String sessionId) {
        TriverLaunchPointer interestPointer =
            TriverLaunchPointer.build().setStatus(1.0)
                .create();
        //发送日志
        RVProxy.get(ITriverAppMonitorProxy.class).commitTRiverPreloadPerf(interestPointer,
            getRenderType(), true, cost, 0);
        RVProxy.get(IPerformanceAndErrorTracker.class)
            .sendPerfStageLog("Render", getRenderType() + " render preload success , costTime = :" + cost);
        if (this instanceof BasicMiniAppRenderPreloadJob) {
            RemoteLogUtils.eventLog("Triver/Preload", "RENDER_PRELOAD_SUCCESS", sessionId, null);
        }

    }

    /**
     * This label goes into each success and failure report; subclasses can override it to tell
     * their reports apart.
     */
    public String getRenderType() {
        return "WVRender";
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public boolean isFailed() {
        return failed;
    }

    public void setFailed(boolean failed) {
        this.failed = failed;
    }

    /**
     * Carries the failure code out of the UI runnable; the value stays 100 when the runnable set
     * no code before the wait ended.
     */
    private static class ErrorCodeWrap {
        private int code = 100;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }
    }

    public static void setHasRegisterWorker(boolean hasRegisterWorker) {
        WVRenderPreLoadJob.hasRegisterWorker = hasRegisterWorker;
    }

    /**
     * Recording a launch time starts the three-second window that canDoRenderPreloadJob checks.
     */
    public static void setLastAppStartTime(long lastAppStartTime) {
        WVRenderPreLoadJob.lastAppStartTime = lastAppStartTime;
    }

    /**
     * Concatenates two arrays. Example: lengths 3 and 2 give a new 5-byte array with the first
     * array's bytes at 0–2 and the second's at 3–4. When only one array is null, the other array
     * itself is returned rather than a copy; when both are null, an empty array is returned.
     */
    public static byte[] mergeByteArray(byte[] byte_1, byte[] byte_2) {
        if (byte_1 == null && byte_2 != null) {
            return byte_2;
        }
        if (byte_2 == null && byte_1 != null) {
            return byte_1;
        }
        if (byte_1 == null && byte_2 == null) {
            return new byte[0];
        }
        byte[] byte_3 = new byte[byte_1.length + byte_2.length];
        System.arraycopy(byte_1, 0, byte_3, 0, byte_1.length);
        System.arraycopy(byte_2, 0, byte_3, byte_1.length, byte_2.length);
        return byte_3;
    }
}
