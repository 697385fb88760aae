/*
 * Builds and wires the runtime pieces of a mini-app page: a render that wraps a web view, and a JS
 * worker that runs app logic. init waits a bounded time for the UC web core and reports the result
 * through the callback. createRender and createWorker first try to reuse preloaded results: web
 * views are taken from page data, and workers come from PreloadScheduler keyed by the app's start
 * token. They accept a preloaded result only when its appx, template or plugin versions still
 * match, and release rejected resources ten seconds later on the main looper. The constructor
 * starts a render channel thread whose looper every WVRenderImpl shares, and onDestroy stops that
 * thread, destroys the worker and destroys the downgrade timer. Failures while building a render
 * or worker fall back to ShopEngineDowngrader.downgradeToWeex.
 */
package com.alibaba.triver.engine;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.taobao.windvane.service.WVCoreEventFilter;
import android.taobao.windvane.service.WVEventService;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.monitor.RVMonitor;
import com.alibaba.ariver.engine.BaseEngineImpl;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.engine.api.Worker;
import com.alibaba.ariver.engine.api.bridge.model.CreateParams;
import com.alibaba.ariver.engine.api.bridge.model.EngineInitCallback;
import com.alibaba.ariver.engine.api.bridge.model.EngineSetupCallback;
import com.alibaba.ariver.engine.api.bridge.model.InitParams;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppInfoModel;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.PluginModel;
import com.alibaba.ariver.resource.api.models.TemplateConfigModel;
import com.alibaba.ariver.resource.api.snapshot.ISnapshotProxy;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.appmonitor.LaunchMonitorData;
import com.alibaba.triver.kit.api.appmonitor.LaunchMonitorUtils;
import com.alibaba.triver.kit.api.monitor.IPerformanceAndErrorTracker;
import com.alibaba.triver.kit.api.orange.TBShopOrangeController;
import com.alibaba.triver.kit.api.orange.TROrangeController;
import com.alibaba.triver.kit.api.preload.core.PreloadScheduler;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;
import com.alibaba.triver.kit.api.proxy.IEnvProxy;
import com.alibaba.triver.kit.api.proxy.ITriverMonitorProxy;
import com.alibaba.triver.kit.api.utils.CommonUtils;
import com.alibaba.triver.kit.api.utils.TRiverUrlUtils;
import com.alibaba.triver.kit.api.utils.TRiverUtils;
import com.alibaba.triver.point.TriverAnalyticsPoint;
import com.alibaba.triver.preload.impl.appx.AppxLoadUtils;
import com.alibaba.triver.preload.impl.render.BasicMiniAppRenderPreloadResource;
import com.alibaba.triver.preload.impl.render.RenderPreloadResource;
import com.alibaba.triver.preload.impl.render.WVRenderPreLoadJob;
import com.alibaba.triver.preload.impl.worker.ShopWorkerPreloadResource;
import com.alibaba.triver.resource.TriverAppxResourcePackage;
import com.alibaba.triver.support.ui.auth.settings.AuthorizeSettingRender;
import com.alibaba.triver.support.ui.auth.settings.AuthorizeSettingRenderNew;
import com.alibaba.triver.trace.RemoteLogUtils;
import com.alibaba.triver.triver_render.render.WMLTRWebView;
import com.alibaba.triver.triver_render.render.WVRenderImpl;
import com.alibaba.triver.triver_worker.v8worker.TRV8Worker;
import com.alibaba.triver.triver_worker.v8worker.jsi.TRJsApiHandler;
import com.alibaba.triver.triver_worker.v8worker.jsi.TRVJSIWorker;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class TriverEngineImpl extends BaseEngineImpl {

    private static final String TAG = "TriverEngineImpl";

    /**
     * Worker most recently assigned by createWorker; createWorker returns it and onDestroy
     * destroys it. If createWorker throws before reassigning it, the previous value (null on the
     * first call) is returned.
     */
    private Worker mWorker = null;

    /**
     * Message strings handed to EngineInitCallback.initResult; the fail message and the -9001 code
     * also go into the INIT_ENGINE_FAIL error log.
     */
    private static final String UC_INIT_SUCCESS = "uc init success";
    private static final String UC_INIT_FAIL = "uc core init fail";
    private static final String UC_INIT_FAIL_CODE = "-9001";

    //私有线程，用于renderChannel发送js消息
    private HandlerThread mRenderChannelThread = new HandlerThread("TriverRenderChannelThread");

    /**
     * Armed for each page in createRender through setShopRuntimeDowngradeTimer and torn down in
     * onDestroy.
     */
    private ShopDowngraderRuntimeTimer downgraderRuntimeTimer = new ShopDowngraderRuntimeTimer();

    /**
     * The render channel thread starts here so its looper already exists when createRender builds
     * a Handler from getLooper(). The thread keeps running until onDestroy quits it.
     */
    public TriverEngineImpl(String name, Node node) {
        super(name, node);
        mRenderChannelThread.start();
    }

    @Override
    public void setup(Bundle bundle, Bundle bundle1, EngineSetupCallback engineSetupCallback) {

    }

    @Override
    public String getInstanceId() {
        return null;
    }

    @Override
    public boolean isReady() {
        return false;
    }

    /**
     * Reports success at once when UC is already supported. For the "AriverApp" group it fails at
     * once when UC is not supported. Any other group waits on a latch for the UC core prepared
     * event, then decides by reading UC support again.
     */
    @Override
    public void init(InitParams initParams, EngineInitCallback callback) {
        try {
            super.init(initParams, callback);
            JSONObject msgJson = new JSONObject();
            // The app group sets the "appType" field of every remote log below, and also decides
            // between failing fast and waiting for UC.
            if ("AriverApp".equals(RVProxy.get(IEnvProxy.class).getAppGroup())) {
                msgJson.put("appType", "AriverApp");
            } else {
                msgJson.put("appType", "AliApp");
            }
            // Logging is skipped when initParams is null, because the session id comes from its
            // startParams; the callback is still invoked.
            if (initParams != null) {
                RemoteLogUtils.eventLog("Triver/Runtime/Render", "INIT_ENGINE_START", TRiverUtils.getSessionId(initParams.startParams), getAppId(), msgJson);
            }
            if (!WVUCWebView.getUCSDKSupport()) {
                // This group gets no wait: a missing UC core ends init immediately with failure.
                if ("AriverApp".equals(RVProxy.get(IEnvProxy.class).getAppGroup())) {
                    callback.initResult(false, UC_INIT_FAIL);
                    if (initParams != null) {
                        RemoteLogUtils.errorLog("Triver/Runtime/Render", "INIT_ENGINE_FAIL", TRiverUtils.getSessionId(initParams.startParams), getAppId(), UC_INIT_FAIL_CODE, UC_INIT_FAIL, msgJson);
                    }
                } else {
                    // A single-count latch; either the UC prepared event or the re-check below
                    // releases it.
                    final CountDownLatch countDownLatch = new CountDownLatch(1);
                    WVEventService.getInstance().addEventListener(new WVCoreEventFilter() {
                        @Override
                        protected void onUCCorePrepared() {
                            super.onUCCorePrepared();
                            countDownLatch.countDown();
                        }
                    });
                    // Support is read again after the listener is registered. This covers the core
                    // becoming ready between the first check and registration, which would
                    // otherwise leave the latch waiting for the whole timeout.
                    if (WVUCWebView.getUCSDKSupport()) {
                        countDownLatch.countDown();
                    }
                    try {
                        // The wait is capped at waitUCInitTime() milliseconds. A timeout is not
                        // treated separately, because the outcome is decided only by the
                        // getUCSDKSupport() check that follows.
                        countDownLatch.await(TROrangeController.waitUCInitTime(), TimeUnit.MILLISECONDS);
                    } catch (InterruptedException e) {
                        RVLogger.w(Log.getStackTraceString(e));
                    }
                    msgJson.put("waitUCTime", TROrangeController.waitUCInitTime());
                    // Success or failure depends solely on whether UC became supported during the
                    // wait, not on whether the latch was released.
                    if (WVUCWebView.getUCSDKSupport()) {
                        if (initParams != null) {
                            RemoteLogUtils.eventLog("Triver/Runtime/Render", "INIT_ENGINE_SUCCESS", TRiverUtils.getSessionId(initParams.startParams), getAppId(), msgJson);
                        }
                        callback.initResult(true, UC_INIT_SUCCESS);
                    } else {
                        if (initParams != null) {
                            RemoteLogUtils.errorLog("Triver/Runtime/Render", "INIT_ENGINE_FAIL", TRiverUtils.getSessionId(initParams.startParams), getAppId(), UC_INIT_FAIL_CODE, UC_INIT_FAIL, msgJson);
                        }
                        callback.initResult(false, UC_INIT_FAIL);
                    }
                }
            } else {
                if (initParams != null) {
                    RemoteLogUtils.eventLog("Triver/Runtime/Render", "INIT_ENGINE_SUCCESS", TRiverUtils.getSessionId(initParams.startParams), getAppId(), msgJson);
                }
                callback.initResult(true, UC_INIT_SUCCESS);
            }
        } catch (Exception e) {
            // Any exception from super.init, the proxies or the logging is reported to the caller
            // as a UC init failure.
            callback.initResult(false, UC_INIT_FAIL);
        }
    }

    /**
     * Auth pages return an authorize settings render. Every other page gets a WVRenderImpl around
     * a preloaded web view, or around null when there is no preload hit. Any Throwable downgrades
     * the app to Weex and returns null.
     */
    @Override
    public Render createRender(Activity activity, Node node, CreateParams createParams) {
        RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("Render", "Start create render");
        // The WindVane JS bridge is turned on only when the remote switch allows it; it is never
        // turned off here.
        if (TROrangeController.enableWVJSBridgeEnable()) {
            WVJsBridge.getInstance().setEnabled(true);
        }
        // Shows a debug-only "Prefetch" entry two seconds later; it does nothing in release
        // builds.
        showPrefetchDebugPanel(activity, node);
        // The node passed in is treated as the Page being rendered.
        Page page = (Page) node;
        App app = null;
        if (page != null) {
            app = page.getApp();
        }
        try {
            if (page != null) {
                try {
                    // Non-shop apps tag the current page with the bucket id and isMiniApp. The
                    // next page gets the same bucket id plus fromMiniApp, so analytics can link
                    // pages opened from a mini app. Failures here are only printed.
                    if (!TRiverUrlUtils.isShop(page.getApp())) {
                        HashMap<String, String> miniAppBucketIdMap = new HashMap<>();
                        miniAppBucketIdMap.put("miniAppBucketId", TROrangeController.bucketId + "");
                        miniAppBucketIdMap.put("isMiniApp", "true");
                        RVProxy.get(ITriverMonitorProxy.class).updatePageProperties(page.getPageContext().getActivity(), miniAppBucketIdMap);
                    }

                    if (!TRiverUrlUtils.isShop(page.getApp())) {
                        HashMap<String, String> nextPageProperties = new HashMap<>();
                        nextPageProperties.put("miniAppBucketId", TROrangeController.bucketId + "");
                        nextPageProperties.put("fromMiniApp", "true");
                        RVProxy.get(ITriverMonitorProxy.class).updateNextPageProperties(page.getPageContext().getActivity(), nextPageProperties);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            JSONObject msgJson = new JSONObject();

            if (createParams != null) {
                RemoteLogUtils.eventLog("Triver/Runtime/Render", "CREATE_RENDER_START", TRiverUtils.getSessionId(createParams.startParams), page, msgJson);
            }

            // Arms the shop runtime downgrade timer for this page's app before the render is
            // built.
            if (page != null && downgraderRuntimeTimer != null) {
                downgraderRuntimeTimer.setShopRuntimeDowngradeTimer(page.getApp());
            }

            WMLTRWebView webView = null;
            // Authorization setting pages never use a preloaded web view and always return one of
            // the two settings renders.
            if (TRiverUtils.isAuthPage(page.getOriginalURI())) {
                if (createParams != null) {
                    RemoteLogUtils.eventLog("Triver/Runtime/Render", "CREATE_AUTHORIZE_RENDER", TRiverUtils.getSessionId(createParams.startParams), page, msgJson);
                }

                // The config default is "true", so the new settings render is used unless the
                // config holds some other value.
                boolean subscribeSwitch = "true".equals(RVProxy.get(IConfigProxy.class).getConfigsByGroupAndName("triver_common_config", "subscribeSwitch", "true"));
                if (subscribeSwitch) {
                    return new AuthorizeSettingRenderNew(this, activity, page, createParams);
                } else {
                    return new AuthorizeSettingRender(this, activity, page, createParams);
                }
            } else {
                // When a snapshot file exists for the app, both render paths skip preloaded web
                // views and record a snapshot miss.
                boolean snapshotExists = false;
                try {
                    ISnapshotProxy snapshotProxy = RVProxy.get(ISnapshotProxy.class);
                    if (snapshotProxy != null && snapshotProxy.isSnapshotFileExist(page.getApp())) {
                        snapshotExists = true;
                    }
                    // The "AriverApp" group always takes the common path. Other groups take the
                    // shop path only when the app is a shop app.
                    if ("AriverApp".equals(RVProxy.get(IEnvProxy.class).getAppGroup())) {
                        webView = createRenderForCommon(page, snapshotExists);
                    } else {
                        if (TRiverUrlUtils.isShop(page.getApp())) {
                            webView = createRenderForShop(page, snapshotExists);
                        } else {
                            webView = createRenderForCommon(page, snapshotExists);
                        }
                    }
                } catch (Exception e) {
                    // An exception while picking a preloaded web view is reported as a
                    // white-screen monitor error. webView stays null, and a render is still
                    // created below.
                    Map<String, Object> args = new HashMap<>();
                    args.put("exception", e.toString());
                    RVProxy.get(RVMonitor.class).error(null, "RV_PAGE_ABNORMAL", "小程序-白屏-Crash5", "createRenderForCommon", new HashMap(), args);
                }
                try {
                    if (createParams != null) {
                        RemoteLogUtils.eventLog("Triver/Runtime/Render", "CREATE_RENDER_SUCCESS", TRiverUtils.getSessionId(createParams.startParams), page, msgJson);
                    }
                    LaunchMonitorData launchMonitorData = LaunchMonitorUtils.getSubMonitorData(page);
                    // "renderStart" is added only once, so a second render on the same page keeps
                    // the first timestamp.
                    if (launchMonitorData != null && !launchMonitorData.containsKey("renderStart")) {
                        launchMonitorData.addPoint("renderStart");
                    }
                } catch (Exception e) {
                    RVLogger.w(TAG, e.getMessage());
                }
                // webView may be null when preload missed. Each render gets a new Handler on the
                // shared render channel thread for sending JS messages.
                return new WVRenderImpl(this, activity, (Page) node, createParams, webView, new Handler(mRenderChannelThread.getLooper()));
            }

        } catch (Throwable throwable) {
            // Any failure while building the render downgrades the app to Weex, and createRender
            // returns null.
            ShopEngineDowngrader.downgradeToWeex(app, null);
        }
        return null;
    }

    /**
     * 通用小程序，从预加载结果中获取render的webview
     */
    private WMLTRWebView createRenderForCommon(Page page, boolean snapshotExists) {

        //如果是调试控制面板启动，那么不使用预加载
        if (TRiverUtils.isDebugControlPanelApp(page.getApp())) {
            return null;
        }

        //存在snapshot时不使用预加载的webview
        if (snapshotExists) {
            addRenderPreloadMissPointBySnapshotEnable(page);
            return null;
        }

        // Common mini-app path, which yields a preloaded web view or null. Preload must be allowed
        // for the app's vhost, the resource must exist in page data, and its appx version must
        // match the package in RAM.
        WMLTRWebView webView = null;
        String vhost = com.alibaba.triver.utils.CommonUtils.getVhost(page.getApp());
        // When the vhost is not on the render preload list, no preload resource is read or
        // released and null is returned.
        if (com.alibaba.triver.utils.CommonUtils.isRrenderPreloadVHost(vhost)) {
            // The resource is read and then cleared from page data. A later createRender on the
            // same page therefore cannot take the same web view twice.
            RenderPreloadResource resource = page.getData(BasicMiniAppRenderPreloadResource.class);
            //取出后清除预加载结果
            page.setData(BasicMiniAppRenderPreloadResource.class, null);

            if (resource != null) {
                //校验appx的版本是否一致
                if (checkPreloadRenderAppxVersionIsMatch(resource)) {
                    webView = resource.getWebView();
                    JSONObject msgJson = new JSONObject();
                    msgJson.put("renderPreloadCtx", resource.getSessionId());
                    RemoteLogUtils.eventLog("Triver/Runtime/Render", "RENDER_PRELOAD_HIT", TRiverUtils.getSessionId(page), page, msgJson);
                } else {
                    addRenderPreloadMissPointByAppXMiss(page);
                }
            }

            // Hit and miss are decided by webView alone. A missing resource and a rejected
            // resource both end in the miss branch; destroyRenderPreloadResource ignores null.
            if (webView != null) {
                addRenderPreloadHitMonitor(page, false);
            } else {
                // 未命中时延迟释放预加载资源
                destroyRenderPreloadResource(resource);
                RVLogger.e("Render", "Webview preLoad miss");
            }
        } else {
            RVLogger.e("Render", "preload switch disable");
        }
        return webView;
    }

    /**
     * 检查Render预加载是否是基于当下的Appx版本
     */
    private boolean checkPreloadRenderAppxVersionIsMatch(RenderPreloadResource resource) {
        // Returns true only when the number stored in the resource equals hashCode() of the appx
        // package held in RAM. Example: a resource stored while package A was loaded and checked
        // after package B replaced it fails whenever their hash codes differ. It also returns
        // false when no package is loaded.
        TriverAppxResourcePackage appxResourcePackage = AppxLoadUtils.getAppxPackageFromRAM();
        if (appxResourcePackage == null) {
            return false;
        }
        if (resource == null) {
            return false;
        }
        if (resource.getAppxDepolyVersion() != appxResourcePackage.hashCode()) {
            return false;
        } else {
            return true;
        }
    }


    /**
     * 含有模板，需要判断版本是否一致
     */
    private boolean checkTemplateConfigIsMatch(RenderPreloadResource resource, App app) {
        // Checks template-based preloads: the app's current template version must equal the
        // version the preloaded web view expects. Example: "2" and "2" match, while "2" and "3" do
        // not. It returns false when the app model, the template config or the real version is
        // missing.
        if (app == null || resource == null) {
            return false;
        }
        AppModel appModel = app.getData(AppModel.class);
        if (appModel == null) {
            return false;
        }
        AppInfoModel infoModel = appModel.getAppInfoModel();
        TemplateConfigModel templateConfigModel = infoModel.getTemplateConfig();
        //如果已经没有模板，直接返回不匹配
        if (templateConfigModel == null) {
            return false;
        }
        // The real version comes from the app info's template config; the expected version comes
        // from the preload resource.
        String realAppxVersion = templateConfigModel.getTemplateVersion();
        String preloadExpectAppxVersion = resource.getTemplateVerion();
        if (realAppxVersion != null) {
            return realAppxVersion.equals(preloadExpectAppxVersion);
        }

        return false;
    }


    /**
     * 店铺小程序专用，模板render需要校验模板版本
     */
    private WMLTRWebView createRenderForShop(Page page, boolean snapshotExists) {

        //如果是调试控制面板启动，那么不使用预加载
        if (TRiverUtils.isDebugControlPanelApp(page.getApp())) {
            return null;
        }

        //存在snapshot时不使用预加载的webview
        if (snapshotExists) {
            addRenderPreloadMissPointBySnapshotEnable(page);
            return null;
        }
        // Shop path. It follows the common path but reads a different data key, requires the app
        // to be a shop, and also requires a template version match when the preloaded web view is
        // a template render.
        WMLTRWebView webView = null;
        String vhost = com.alibaba.triver.utils.CommonUtils.getVhost(page.getApp());
        if (com.alibaba.triver.utils.CommonUtils.isRrenderPreloadVHost(vhost)) {
            // The key here is RenderPreloadResource.class, unlike the common path's
            // BasicMiniAppRenderPreloadResource.class. A resource stored under one key is never
            // seen by the other path.
            RenderPreloadResource resource = page.getData(RenderPreloadResource.class);
            //取出后清除预加载结果
            page.setData(RenderPreloadResource.class, null);
            if (resource != null) {
                if (checkPreloadRenderAppxVersionIsMatch(resource)) {
                    // When the app is not a shop, webView stays null and the resource is released
                    // as a miss.
                    if (TRiverUrlUtils.isShop(page.getApp())) {
                        // A template render is used only when the template version matches. A
                        // plain shop web view is used after the appx check alone and logs no
                        // RENDER_PRELOAD_HIT event.
                        if (resource.getWebView().isTemplateRender()) {
                            if (checkTemplateConfigIsMatch(resource, page.getApp())) {
                                //如果含有模板并且版本相同
                                webView = resource.getWebView();

                                JSONObject msgJson = new JSONObject();
                                msgJson.put("renderPreloadCtx", resource.getSessionId());
                                RemoteLogUtils.eventLog("Triver/Runtime/Render", "RENDER_PRELOAD_HIT", TRiverUtils.getSessionId(page), page, msgJson);
                            } else {
                                addRenderPreloadMissPointByTemplateVersionMiss(page);
                            }
                        } else {
                            webView = resource.getWebView();
                        }
                    }
                } else {
                    addRenderPreloadMissPointByAppXMiss(page);
                }
            }
            if (webView != null) {
                // Tells the hit monitor whether the reused web view is a template render, which
                // adds the templateSnapshotHit point.
                addRenderPreloadHitMonitor(page, resource.getWebView().isTemplateRender());
            } else {
                // 未命中时延迟释放预加载资源
                destroyRenderPreloadResource(resource);
                RVLogger.e("Render", "Webview preLoad miss");
            }
        } else {
            RVLogger.e("Render", "preload switch disable");
        }
        return webView;
    }

    /**
     * Marks that a worker was registered and records the user agent for PreloadScheduler. It then
     * builds a JSI or V8 worker, marks scene params and the frameworkLoaded stage, and returns
     * mWorker. On failure it reports an error and downgrades to Weex.
     */
    @Override
    public Worker createWorker(Context context, Node node, String workerId, String userAgent) {
        //只要有调用createworker方法，就认为是注册了worker
        WVRenderPreLoadJob.setHasRegisterWorker(true);
        // Later preloads read this static user agent, so preloaded workers use the agent of the
        // latest real worker.
        PreloadScheduler.UA = userAgent;

        // The App is found by walking up from the given node.
        App app = node.bubbleFindNode(App.class);
        RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("Worker", "register worker");
        try {
            LaunchMonitorData launchMonitorData = LaunchMonitorUtils.getSubMonitorData(app);
            if (launchMonitorData != null) {
                launchMonitorData.addPoint("workerStart");
            }


            // A JSI worker is chosen when JSI is enabled for the app, V8 is not forced and the app
            // is not blacklisted, or when the shop switch forces JSI. Example: enabled, forced V8
            // and no shop force gives V8; adding shop force gives JSI regardless of the other
            // flags.
            boolean forceUseV8Worker = TROrangeController.needForceUseV8Worker(app);
            boolean useVirtualCore = TROrangeController.enableJSIWorkerByAppIdAndTemplateId(app);
            boolean appInJSIWorkerBlackList = TROrangeController.isAppInJSIWorkerBlackList(app);
            boolean shopForceUseJSI = TBShopOrangeController.shopForceUseJSI(app);
            if ((useVirtualCore && !forceUseV8Worker && !appInJSIWorkerBlackList)//现有创建jsi worker的条件
                    || shopForceUseJSI
            ) {
                JSONObject msgJson = new JSONObject();
                msgJson.put("core", "JSI");
                RemoteLogUtils.eventLog("Triver/Runtime/Worker", "CREATE_WORKER", TRiverUtils.getSessionId(app), app, msgJson);
                RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("Worker",
                        "register worker ,use jsi worker");

                mWorker = createJSIWorker(app, userAgent, workerId);

            } else {
                JSONObject msgJson = new JSONObject();
                msgJson.put("core", "V8");
                RemoteLogUtils.eventLog("Triver/Runtime/Worker", "CREATE_WORKER", TRiverUtils.getSessionId(app), app, msgJson);
                RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("Worker",
                        "register worker ,use v8 worker , forceUseV8Worker = " + forceUseV8Worker);


                mWorker = createV8Worker(app, userAgent, workerId);
                // The V8 path always marks workerAppxLoaded here. The JSI path marks it inside
                // createJSIWorker, and only on a preload hit.
                if (launchMonitorData != null && !launchMonitorData.containsKey("workerAppxLoaded")) {
                    launchMonitorData.addPoint("workerAppxLoaded");
                }
            }

            Bundle sceneParams = null;
            if (app != null) {
                sceneParams = app.getSceneParams();
            }
            // Scene params are flagged only when the app exists and has them; other code can read
            // "workerAppxLoaded" from there.
            if (sceneParams != null) {
                sceneParams.putBoolean("workerAppxLoaded", true);
            }

            RVProxy.get(ITriverMonitorProxy.class).addStagePerformance(app, "frameworkLoaded");
        } catch (Exception e) {
            Map<String, Object> args = new HashMap<>();
            RVProxy.get(RVMonitor.class).error(null, "RV_APP_PREPARE_ERROR", "Failed to initialize JSEngine.", "createWorker", new HashMap(), args);
            // Any exception while creating the worker is reported as a JS engine init failure, the
            // app is downgraded to Weex, and whatever mWorker holds is returned.
            ShopEngineDowngrader.downgradeToWeex(app, null);
        }
        return mWorker;
    }

    @Override
    protected void onDestroy() {
        if (mWorker != null) {
            mWorker.destroy();
        }
        super.onDestroy();
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                mRenderChannelThread.quitSafely();
            } else {
                mRenderChannelThread.quit();
            }
            if(downgraderRuntimeTimer != null) {
                downgraderRuntimeTimer.destroy();
            }
        } catch (Throwable throwable) {
            RVLogger.e("mRenderChannelThread quit error", throwable);
        }
    }

    private TRVJSIWorker createJSIWorker(App app, String userAgent, String workerId) {

        // The start token keys preload results in PreloadScheduler; -1 is used when there is no
        // app.
        long startToken = -1;
        if (app != null) {
            startToken = app.getStartToken();
        }

        TRVJSIWorker worker = null;

        //获取worker预加载结果
        if (!TRiverUtils.isDebugControlPanelApp(app)) {
            // Non-shop apps take a preloaded JSI worker directly. Shop apps get a wrapper resource
            // whose worker is rejected and destroyed when any preloaded plugin version differs
            // from the app info.
            if (!TRiverUrlUtils.isShop(app)) {
                worker = PreloadScheduler.getInstance().getAndRemoveReadyResult(startToken, TRVJSIWorker.class);
            } else {
                ShopWorkerPreloadResource preloadResource = PreloadScheduler.getInstance().getAndRemoveReadyResult(startToken, ShopWorkerPreloadResource.class);
                if (preloadResource != null) {
                    worker = preloadResource.getWorker();
                    if (!checkWorkerPreloadPluginVersionIsMatch(app, worker)) {
                        //如果预加载结果里的插件版本和getAppInfo接口的版本不一致，那么则直接废弃预加载结果
                        destoryCanNotUseWorker(worker);
                        worker = null;
                    }
                }
            }
        }

        // A bad bucket or an appx mismatch discards the worker. isWorkerAppxVersionMatch returns
        // false for null, so a missing worker also passes through here and destroy ignores it.
        if (TROrangeController.isBadBucket() || !isWorkerAppxVersionMatch(worker)) {
            if (worker!=null) {
                RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("Worker",
                        "worker appX version not match");
            }
            destoryCanNotUseWorker(worker);
            worker = null;
        }

        AppModel appModel = app.getData(AppModel.class);
        // Plugins are null when the app model, info or plugin list is missing or empty, so a fresh
        // worker then gets null rather than an empty list.
        List<PluginModel> plugins = (appModel == null || appModel.getAppInfoModel() == null
                || appModel.getAppInfoModel().getPlugins() == null
                || appModel.getAppInfoModel().getPlugins().size() <= 0) ?
                null : appModel.getAppInfoModel().getPlugins();
        TRVJSIWorker worker_used = null;

        // On a hit the preloaded worker is rebound to this app and its worker id is updated.
        // setRenderReady is posted to the worker's own handler so it runs on the worker thread.
        if (worker != null && worker.isPreload()) {
            JSONObject msgJson = new JSONObject();
            msgJson.put("workerPreloadCtx", worker.getSessionId());
            RemoteLogUtils.eventLog("Triver/Runtime/Worker", "WORKER_PRELOAD_HIT", TRiverUtils.getSessionId(app), app, msgJson);
            worker.setApp(app);
            worker.updateWorkerId(app);
            final TRVJSIWorker finalWorker = worker;
            worker.getWorkerHandler().post(new Runnable() {
                @Override
                public void run() {
                    finalWorker.setRenderReady();
                }
            });

            LaunchMonitorData launchMonitorData = LaunchMonitorUtils.getSubMonitorData(app);
            if (launchMonitorData != null && !launchMonitorData.containsKey("callRenderReady")) {
                launchMonitorData.addPoint("callRenderReady");
            }

            launchMonitorData = LaunchMonitorUtils.getSubMonitorData(app);
            if (launchMonitorData != null && !launchMonitorData.containsKey("workerAppxLoaded")) {
                launchMonitorData.addPoint("workerAppxLoaded");
            }
            worker_used = worker;
        } else {
            // On a miss a new worker is built synchronously. It receives the given id, then
            // AlipayJSBridgeReady is called before setRenderReady.
            worker_used = new TRVJSIWorker(app, userAgent, plugins, null, null);
            worker_used.setWorkerId(workerId);
            worker_used.AlipayJSBridgeReady();
            worker_used.setRenderReady();

            LaunchMonitorData launchMonitorData = LaunchMonitorUtils.getSubMonitorData(app);
            if (launchMonitorData != null && !launchMonitorData.containsKey("callRenderReady")) {
                launchMonitorData.addPoint("callRenderReady");
            }
        }
        // A worker that passed the checks but is not in preload state was not used above; it is
        // scheduled for destruction while the new worker is returned.
        if (worker != null && !worker.isPreload()) {
            //预启动不ready，丢弃
            destoryCanNotUseWorker(worker);
        }

        // Identity equality means the preloaded worker was reused. Only then are the shop pre-call
        // debug alert, the debug toast and the workerPreloadHit point produced.
        if (worker == worker_used) {
            if (TRiverUrlUtils.isShop(app)) {
                showShopWorkerPreCallApi(worker);
            }

            TRiverUtils.toastInDebug("JSI Worker 预启动命中");

            if (app != null) {
                RVLogger.printPerformanceLog("Worker", "Worker preload 命中");

                LaunchMonitorData launchMonitorData = LaunchMonitorUtils.getSubMonitorData(app);
                if (launchMonitorData != null) {
                    launchMonitorData.addPoint("workerPreloadHit");
                }
            }
        }
        return worker_used;
    }

    /**
     * 判断预加载里面的worker和目前的appx是否是同一版本
     */
    private boolean isWorkerAppxVersionMatch(TRVJSIWorker worker) {
        // Compares hashCode() of the appx package in RAM with the hash the worker recorded. It
        // returns false when either the worker or the package is missing.
        if (worker == null) {
            return false;
        }
        TriverAppxResourcePackage appxResourcePackage = AppxLoadUtils.getAppxPackageFromRAM();
        if (appxResourcePackage == null) {
            return false;
        }
        if (appxResourcePackage.hashCode() != worker.getAppxVersionHashCode()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 延迟销毁预加载资源，防止占用资源
     */
    private void destoryCanNotUseWorker(final TRVJSIWorker worker) {
        // Destruction waits 10 seconds on the main looper. Null is accepted, and exceptions from
        // destroy are only printed.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (worker != null) {
                        worker.destroy();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 10 * 1000);
    }


    /*
     *  <p>创建V8Worker</p>
     * */
    private TRV8Worker createV8Worker(final App app, String userAgent, final String workerId) {

        // Takes a preloaded V8 worker by start token, except for debug control panel apps, or
        // builds a new one. It then makes sure setRenderReady runs on the worker's handler.
        long startToken = -1;
        if (app != null) {
            startToken = app.getStartToken();
        }
        TRV8Worker v8Worker = null;

        //获取worker预加载结果
        if (!TRiverUtils.isDebugControlPanelApp(app)) {
            v8Worker = PreloadScheduler.getInstance().getAndRemoveReadyResult(startToken, TRV8Worker.class);
        }

        // On a miss the new worker gets the app's plugins, or null when there are none.
        if (v8Worker == null) {
            RVLogger.e("TRV8Worker preLoad miss");
            RVLogger.printPerformanceLog("V8Worker", "V8Worker preload miss");
            AppModel appModel = app.getData(AppModel.class);
            List<PluginModel> plugins = (appModel == null || appModel.getAppInfoModel() == null
                    || appModel.getAppInfoModel().getPlugins() == null
                    || appModel.getAppInfoModel().getPlugins().size() <= 0) ?
                    null : appModel.getAppInfoModel().getPlugins();

            v8Worker = new TRV8Worker(app, userAgent, plugins, null, null);
        } else {
            RVLogger.e("TRV8Worker preLoad hit");
            RVLogger.printPerformanceLog("V8Worker", "V8Worker preload hit");
        }

        // A preloaded worker with code preload enabled only needs setRenderReady, posted to its
        // handler; its worker id is not set here.
        if (v8Worker.isPreload() && TROrangeController.enableWorkerCodePreload()) {
            final TRV8Worker finalWorker = v8Worker;
            v8Worker.getWorkerHandler().post(new Runnable() {
                @Override
                public void run() {
                    finalWorker.setRenderReady();
                }
            });
            LaunchMonitorData launchMonitorData = LaunchMonitorUtils.getSubMonitorData(app);
            if (launchMonitorData != null && !launchMonitorData.containsKey("callRenderReady")) {
                launchMonitorData.addPoint("callRenderReady");
            }
            return v8Worker;
        } else {
            //这里处理在不支持预加载，或者预加载失败的情况下，需要设置workerid
            final TRV8Worker finalWorker = v8Worker;
            // Fresh workers, and preloaded workers when code preload is off, get the id, render
            // ready and bridge ready in that order, all on the worker thread. The callRenderReady
            // point is therefore recorded only when the posted task runs.
            v8Worker.getWorkerHandler().post(new Runnable() {
                @Override
                public void run() {
                    finalWorker.setWorkerId(workerId);
                    finalWorker.setRenderReady();
                    LaunchMonitorData launchMonitorData = LaunchMonitorUtils.getSubMonitorData(app);
                    if (launchMonitorData != null && !launchMonitorData.containsKey("callRenderReady")) {
                        launchMonitorData.addPoint("callRenderReady");
                    }

                    finalWorker.AlipayJSBridgeReady();

                    RVLogger.e("TRiver Use TRV8Worker");
                }
            });
            return v8Worker;
        }

    }

    /**
     * 延迟销毁预加载资源，防止占用资源
     */
    private void destroyRenderPreloadResource(final RenderPreloadResource preloadResource) {
        // Releases a web view preload that was not used, 10 seconds later on the main looper; null
        // does nothing.
        if (preloadResource != null) {
            try {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        RVLogger.e("Render", "release missed webview");
                        preloadResource.releaseResource();
                    }
                }, 10 * 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private void addRenderPreloadHitMonitor(Page page, boolean hasTemplate) {
        // Logs a render preload hit. Debug APKs also show a toast on the UI executor, and the page
        // records renderPreloadHit, plus templateSnapshotHit when the reused web view is a
        // template render. Errors are only logged.
        RVLogger.e("Render", "Webview preLoad hit");
        RVLogger.printPerformanceLog("Render", "Render preload 命中");

        try {
            final Context context = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
            if (context != null && CommonUtils.isApkDebug(context)) {
                RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.UI).execute(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "命中 Render预启", Toast.LENGTH_LONG).show();
                    }
                });
            }

            if (page != null) {
                LaunchMonitorData data = LaunchMonitorUtils.getSubMonitorData(page);
                if (data != null) {
                    data.addPoint("renderPreloadHit");
                }

                if(hasTemplate) {
                    if (data != null) {
                        data.addPoint("templateSnapshotHit");
                    }
                }
            }

        } catch (Exception e) {
            RVLogger.e(TAG, "snapshot hit monitor error!");
        }
    }

    /**
     * Records that the preloaded render was built against a different appx package than the one in
     * memory.
     */
    private void addRenderPreloadMissPointByAppXMiss(Page page) {
        RVLogger.e("Render", "Preload Render APPX version do not match the appx version in memory.");
        LaunchMonitorData launchMonitorData = LaunchMonitorUtils.getSubMonitorData(page);
        if (launchMonitorData != null) {
            launchMonitorData.addPoint("renderPreloadAppxMiss");
        }
    }

    /**
     * Records that a snapshot existed, so the preloaded web view was not used.
     */
    private void addRenderPreloadMissPointBySnapshotEnable(Page page) {
        LaunchMonitorData launchMonitorData = LaunchMonitorUtils.getSubMonitorData(page);
        if (launchMonitorData != null) {
            launchMonitorData.addPoint("renderPreloadSnapshotMiss");
        }
        RVLogger.e("Render", "snapshot enable , will not use preload webView");
    }

    /**
     * Records that the shop template version did not match the preloaded template render.
     */
    private void addRenderPreloadMissPointByTemplateVersionMiss(Page page) {
        LaunchMonitorData launchMonitorData = LaunchMonitorUtils.getSubMonitorData(page);
        if (launchMonitorData != null) {
            launchMonitorData.addPoint("renderPreloadTemplateVersionMiss");
        }
        RVLogger.e("Render", "template version miss , will not use preload webView");
    }

    /**
     * 检查worker预加载的插件版本是否和当前app信息中的插件版本匹配
     */
    private boolean checkWorkerPreloadPluginVersionIsMatch(App app, TRVJSIWorker worker) {

        // Returns false when app, model or info is missing, and true when the plugin list is null.
        // Plugins the worker did not preload are skipped. Example: app plugin P at version "1.0"
        // preloaded at "1.0" passes, while "0.9" logs a mismatch and returns false.
        if (app == null) {
            return false;
        }
        AppModel appModel = app.getData(AppModel.class);
        if (appModel == null) {
            return false;
        }
        AppInfoModel appInfoModel = appModel.getAppInfoModel();
        if (appInfoModel == null) {
            return false;
        }

        List<PluginModel> pluginModels = appInfoModel.getPlugins();
        if (pluginModels == null) {
            return true;
        }

        for (PluginModel pluginModel : pluginModels) {
            String pluginId = pluginModel.getAppId();
            if (!worker.isThisPluginPreloaded(pluginId)) {
                continue;
            }
            String pluginVersion = pluginModel.getDeveloperVersion();
            String preloadWorkerPluginVersion = worker.getPreloadPluginVersion(pluginId);
            if (!TextUtils.equals(pluginVersion, preloadWorkerPluginVersion)) {

                RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("ShopWorker",
                        "plugin = " + pluginId + " preload plugin version = " + preloadWorkerPluginVersion + " , pluginModel version is = " + pluginVersion + ", not match");
                return false;
            }
        }
        return true;
    }


    private void showShopWorkerPreCallApi(TRVJSIWorker worker) {
        // Debug aid for shop preload hits. It lists the APIs the preloaded worker's handler
        // recorded before launch and alerts them over the top render's activity. Nothing is shown
        // without a top render, for other handler types, or when the set is empty.
        if (getTopRender() == null) {
            return;
        }
        if (worker == null) {
            return;
        }

        Activity activity = getTopRender().getActivity();

        if (worker.getJsApiHandler() instanceof TRJsApiHandler) {
            TRJsApiHandler jsApiHandler = (TRJsApiHandler) worker.getJsApiHandler();

            Set<String> apiSet = jsApiHandler.getPreCallApiSet();
            StringBuilder sb = new StringBuilder();
            for (String api : apiSet) {
                sb.append(api).append("\n");
            }

            if (sb.length() == 0) {
                return;
            }

            TRiverUtils.alertInDebug(activity, sb.toString(), "店铺Worker预加载信息");

        }
    }

    /**
     * 调试包中显示Prefetch入口
     */
    private void showPrefetchDebugPanel(final Activity activity, final Node node) {
        // Only debug APKs, and only apps that are not the debug control panel, get the entry. It
        // is added two seconds later on the main looper.
        if (!com.alibaba.triver.utils.CommonUtils.isApkDebug()) {
            return;
        }
        App app = TRiverUtils.getAppByNode(node);
        if (TRiverUtils.isDebugControlPanelApp(app)) {
            return;
        }

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activity == null) {
                    return;
                }

                try {
                    View currentDecorView = activity.getWindow().getDecorView();
                    if (currentDecorView == null) {
                        return;
                    }
                    // A red "Prefetch" label is added at the vertical center of the start edge of
                    // the decor view. Tapping it opens the prefetch activity through the
                    // TriverAnalyticsPoint extension; any error is printed.
                    if (currentDecorView instanceof ViewGroup) {
                        TextView textView = new TextView(activity);
                        textView.setText("Prefetch");
                        textView.setTextColor(Color.RED);
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                        params.gravity = Gravity.CENTER_VERTICAL | Gravity.START;
                        ((ViewGroup) currentDecorView).addView(textView, params);
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                TriverAnalyticsPoint triverAnalyticsPoint = ExtensionPoint.as(TriverAnalyticsPoint.class).create();
                                triverAnalyticsPoint.showPrefetchActivity(activity, node);
                            }
                        });
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }, 2000);

    }

}
