/*
 * Connects an Android host screen to a JavaScript worker runtime for one app instance. Messages to
 * the JS side are maps with an "action" and a "result", sent through
 * WMLBridgeManager.receiveMessage to a target: "AppWorker", a page id or "Global". Calls coming
 * from JS enter through dispatchInvokeBridge. They run on this instance's invoke manager or on the
 * page renderer that matches the page id. The init and start methods hand script code to the
 * shared WMLAppWorker and only log the outcome, except startApplication and startPluginContext,
 * which also report it to a LaunchCallback. Lifecycle proxies are created on first request; the
 * activity one forwards each callback to the instance's invoke manager and then to every active
 * page renderer from getPageRenders.
 */
package com.taobao.windmill.rt.app;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.WMLServiceManager;
import com.taobao.windmill.bridge.ExecuteCallback;
import com.taobao.windmill.bridge.WMLAPIValidateProcessor;
import com.taobao.windmill.bridge.WMLBridgeManager;
import com.taobao.windmill.bridge.WMLPerfLog;
import com.taobao.windmill.module.base.Status;
import com.taobao.windmill.rt.data.WMLEventObject;
import com.taobao.windmill.rt.module.BridgeInvokeParams;
import com.taobao.windmill.rt.module.base.JSBridgeHost;
import com.taobao.windmill.rt.render.AppRenderer;
import com.taobao.windmill.rt.runtime.AppInstance;
import com.taobao.windmill.rt.runtime.WMLPageObject;
import com.taobao.windmill.rt.util.CommonUtil;
import com.taobao.windmill.rt.util.PerformanceAnalysis;
import com.taobao.windmill.rt.util.WMLEnv;
import com.taobao.windmill.rt.util.WMLRuntimeLogUtils;
import com.taobao.windmill.rt.worker.AppWorker;
import com.taobao.windmill.rt.worker.WMLAppWorker;
import com.taobao.windmill.service.IWMLLogService;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class AbstractAppInstance implements AppInstance, JSBridgeHost {
    private static final String TAG = "AbstractAppInstance";
    /**
     * Static counter shared by every instance in the process. Each constructor takes the next
     * value, so ids run "wml_0", "wml_1" and so on and never repeat within the process.
     */
    private static final AtomicInteger sInstanceIdGenerator = new AtomicInteger(0);
    /**
     * Identifies this instance in every bridge message and worker context. It is also the base of
     * the plugin context id built in startPluginContext.
     */
    protected final String mInstanceId;
    /**
     * Stays null until the first createPage call. Page lookups in this class go through
     * getPageRenders() instead, so a subclass decides whether this map is the one that gets
     * searched.
     */
    protected volatile Map<String, AppRenderer> mPages = null;
    /**
     * Set to null in onActivityDestroy, so any code running after destroy must cope with a null
     * context.
     */
    protected Context mContext;
    @Nullable
    protected PerformanceAnalysis mPerformanceAnalysis;
    protected ActivityLifecycleProxy mActivityLifecycleProxy;

    @NonNull
    protected WMLAppWorker mWorker = new WMLAppWorker();
    private WMLAPIValidateProcessor mProcessor;
    private AppLifecycleProxy mAppLifecycleProxy;
    private WMLFetchListener fetchListener;
    /**
     * getCurrentAppId reads the "appId" key from here and casts it to String.
     */
    public Map<String, Object> mEnvInfo = new HashMap<>();

    /**
     * Static and concurrent because it is keyed by instance id and shared by all instances.
     * Readers go through getAppInstanceType.
     */
    protected static Map<String, Integer> sAppType = new ConcurrentHashMap<>();

    @Nullable
    private WeakReference<WMLPerfLog> mPerfLog = null;

    /**
     * The id is assigned before onAppInstanceCreate runs, so that hook can already use
     * getInstanceId. The hook runs inside this constructor, before any subclass field initializers
     * have run.
     */
    public AbstractAppInstance(Context context, WeakReference<WMLPerfLog> perfLog) {
        this.mContext = context;
        this.mInstanceId = "wml_" + sInstanceIdGenerator.getAndIncrement();
        mPerfLog = perfLog;
        onAppInstanceCreate(context);
    }

    /**
     * Sends {action: "LIFECYCLE", result: {lifecycle, options}} to one target. For example,
     * onAppShow(info) passes a null pageId, so the message goes to "AppWorker" with lifecycle
     * "app:show" and options set to info.
     */
    private void dispatchAppCallback(String pageId, String lifecycle, Object params) {
        Map<String, Object> data = new HashMap<>();
        Map<String, Object> result = new HashMap<>();
        result.put("lifecycle", lifecycle);
        result.put("options", params);
        data.put("action", "LIFECYCLE");
        data.put("result", result);
        if (TextUtils.isEmpty(pageId)) {
            pageId = "AppWorker";
        }
        WMLBridgeManager.getInstance().receiveMessage(getInstanceId(), pageId, data);
    }

    /**
     * Returns 0 when the id has no entry or maps to null. Example: an id stored with 2 yields 2,
     * and an unknown id yields 0.
     */
    public static int getAppInstanceType(String instanceId) {
        return sAppType.containsKey(instanceId) && sAppType.get(instanceId) != null ? sAppType.get(instanceId) : 0;
    }

    /**
     * Drops the report when no PerformanceAnalysis is registered. A null status becomes a null
     * status text.
     */
    @Override
    public void commitBridgeInvokeUT(@NonNull String module, @NonNull String action, @Nullable Status status, @Nullable String errorMsg) {
        if (this.mPerformanceAnalysis != null)
            this.mPerformanceAnalysis.commitBridgeInvoke(module, action, status == null ? null : status.statusText(), errorMsg);
    }

    /**
     * Registers the renderer under its own page id, replacing any renderer already held for that
     * id, then binds the renderer back to this instance.
     */
    @Override
    public void createPage(WMLPageObject page, AppRenderer renderer) {
        if (mPages == null) {
            mPages = new ConcurrentHashMap<>();
        }
        mPages.put(renderer.getPageId(), renderer);
        if (renderer != null) {
            renderer.onBindToAppInstance(this);
        }
        WMLRuntimeLogUtils.Runtime.monitorRunTimeSuccess(getCurrentAppId(), "CREATEPAGE", "createPage complete");
    }

    /**
     * Returns the bridge result, or null when the page is unknown or anything throws. The catch
     * below swallows every exception, including JSON parse errors.
     */
    @Override
    public Object dispatchInvokeBridge(String pageId, String message, String arguments) {
        Object result = null;
        JSONObject param;

        try {
            param = JSON.parseObject(message);

            // Calls wrapped as "wmlWindvane.call" carry the real call as a JSON string in
            // "params". For example, params {"name":"a.b","x":1} is rewritten to an object with
            // method "a.b" and x 1, and that object replaces the message.
            if ("wmlWindvane.call".equals(param.getString("method"))) {
                /**
                 * 兼容处理：wmlWindvane.call 包装时，真正的调用放在 params 里，
                 * 取出 params 并把其中的 name 作为 method
                 */
                String params = param.getString("params");
                if (!TextUtils.isEmpty(params)) {
                    JSONObject res = (JSONObject) JSON.parse(params);
                    // The name key is moved to method. If params has no name, method becomes null.
                    res.put("method", res.remove("name"));
                    message = res.toJSONString();
                }
            }


            // An empty id, the literal "undefined" sent from JS, and "AppWorker" all mean the call
            // belongs to the instance itself and not to a page.
            if (TextUtils.isEmpty(pageId) || "undefined".equals(pageId) || "AppWorker".equals(pageId)) {
                result = this.invokeBridge(message, arguments);
            } else {
                JSBridgeHost page = this.getPageRenderer(pageId);
                if (null != page) {
                    // Page calls go to that renderer's own invokeBridge. A page id with no
                    // renderer leaves the result null.
                    result = page.invokeBridge(message, arguments);
                }
            }
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * Runs js code on this app instance and returns its result.
     *
     * @param code js code
     * @return result
     */
    public String evaluateJavascript(String code) {
        // The call passes null as the last argument and returns whatever string the bridge manager
        // produces for this instance id.
        return WMLBridgeManager.getInstance().execJsOnAppWithResult(mInstanceId, code, null);
    }

    @CallSuper
    @Override
    public ActivityLifecycleProxy getActivityLifecycleProxy() {
        // Built on first call and reused afterwards. Subclasses overriding this method must call
        // super.
        if (null == this.mActivityLifecycleProxy) {
            this.mActivityLifecycleProxy = new ActivityLifeCycleDispatcher();
        }
        return this.mActivityLifecycleProxy;
    }

    @Override
    public AppLifecycleProxy getAppLifecycleProxy() {
        // Created once and reused. The appId is captured at creation time, so the lifecycle logs
        // keep the id that was current on first access even if mEnvInfo changes later.
        if (null == mAppLifecycleProxy) {
            final String appId = getCurrentAppId();
            this.mAppLifecycleProxy = new AppLifecycleProxy() {
                @Override
                public void onAppError(Object error) {
                    // App-level events pass a null page id, which dispatchAppCallback redirects to
                    // the "AppWorker" target.
                    AbstractAppInstance.this.dispatchAppCallback(null, "app:error", error);
                    WMLRuntimeLogUtils.LifeCycle.monitorRunTimeSuccess(appId, "onAppError", "[AppLifecycle]onAppError");
                }

                @Override
                public void onAppHide(Object info) {
                    AbstractAppInstance.this.dispatchAppCallback(null, "app:hide", info);
                    WMLRuntimeLogUtils.LifeCycle.monitorRunTimeSuccess(appId, "onAppHide", "[AppLifecycle]onAppHide");
                }

                @Override
                public void onAppLaunch(Object info) {
                    AbstractAppInstance.this.dispatchAppCallback(null, "app:launch", info);
                    WMLRuntimeLogUtils.LifeCycle.monitorRunTimeSuccess(appId, "onAppLaunch", "[AppLifecycle]onAppLaunch");
                }

                @Override
                public void onAppPageNotFound(Object params) {
                    AbstractAppInstance.this.dispatchAppCallback(null, "app:pagenotfound", params);
                    WMLRuntimeLogUtils.LifeCycle.monitorRunTimeSuccess(appId, "onAppPageNotFound", "[AppLifecycle]onAppPageNotFound");
                }

                @Override
                public void onAppShow(Object info) {
                    AbstractAppInstance.this.dispatchAppCallback(null, "app:show", info);
                    WMLRuntimeLogUtils.LifeCycle.monitorRunTimeSuccess(appId, "onAppShow", "[AppLifecycle]onAppShow");
                }

                @Override
                public void onPageHide(String pageId, Object info) {
                    AbstractAppInstance.this.dispatchAppCallback(pageId, "page:hide", info);
                    // After telling JS the page is hidden, the page's own invoke manager is
                    // paused. Each link in the chain is null-checked, so an unknown page skips the
                    // pause but still reaches notifyBridges.
                    if (null != pageId && null != getPageRenders() && null != getPageRenders().get(pageId)
                            && null != getPageRenders().get(pageId).getInvokeManager()) {
                        getPageRenders().get(pageId).getInvokeManager().onActivityPause();
                    }
                    AbstractAppInstance.this.notifyBridges(pageId);

                    WMLRuntimeLogUtils.LifeCycle.monitorRunTimeSuccess(appId, "onPageHide", "[AppLifecycle]onPageHide");
                }

                @Override
                public void onPageLoad(String pageId, Object info) {
                    AbstractAppInstance.this.dispatchAppCallback(pageId, "page:load", info);
                    WMLRuntimeLogUtils.LifeCycle.monitorRunTimeSuccess(appId, "onPageLoad", "[AppLifecycle]onPageLoad");
                }

                @Override
                public void onPagePullDownRefresh(String pageId, Object info) {
                    AbstractAppInstance.this.dispatchAppCallback(pageId, "page:pullDownRefresh", info);
                    WMLRuntimeLogUtils.LifeCycle.monitorRunTimeSuccess(appId, "onPagePullDownRefresh", "[AppLifecycle]pullDownRefresh");
                }

                @Override
                public void onPageReady(String pageId, Object info) {
                    AbstractAppInstance.this.dispatchAppCallback(pageId, "page:ready", info);
                    WMLRuntimeLogUtils.LifeCycle.monitorRunTimeSuccess(appId, "onPageReady", "[AppLifecycle]onPageReady");
                }

                @Override
                public void onPageShow(String pageId, Object info) {
                    AbstractAppInstance.this.dispatchAppCallback(pageId, "page:show", info);
                    // Mirrors onPageHide: the page's invoke manager resumes after the "page:show"
                    // message is sent.
                    if (null != pageId && null != getPageRenders() && null != getPageRenders().get(pageId)
                            && null != getPageRenders().get(pageId).getInvokeManager()) {
                        getPageRenders().get(pageId).getInvokeManager().onActivityResume();
                    }
                    WMLRuntimeLogUtils.LifeCycle.monitorRunTimeSuccess(appId, "onPageShow", "[AppLifecycle]onPageShow");
                }

                @Override
                public void onPageUnload(String pageId, Object info) {
                    AbstractAppInstance.this.dispatchAppCallback(pageId, "page:unload", info);
                    WMLRuntimeLogUtils.LifeCycle.monitorRunTimeSuccess(appId, "onPageUnload", "[AppLifecycle]onPageUnload");
                }

            };
        }
        return this.mAppLifecycleProxy;
    }

    @Override
    public Context getContext() {
        return this.mContext;
    }

    @Override
    public String getCurrentAppId() {
        // Falls back to "Unknown AppId" when the key is absent or empty. A non-String value would
        // fail the cast.
        return TextUtils.isEmpty((String) mEnvInfo.get("appId")) ? "Unknown AppId" : (String) mEnvInfo.get("appId");
    }

    @Override
    public WMLFetchListener getFetchListener() {
        return this.fetchListener;
    }

    @Override
    public String getInstanceId() {
        return mInstanceId;
    }

    @Override
    public AppRenderer getPageRenderer(String pageid) {
        // Returns null both when no renderer map exists and when the id has no entry.
        if (getPageRenders() != null) {
            return getPageRenders().get(pageid);
        }
        return null;
    }

    @Override
    public WMLAPIValidateProcessor getValidateProcessor() {
        return this.mProcessor;
    }

    /**
     * Implemented by subclasses. It is called from onPageHide for the hidden page after that
     * page's invoke manager is paused.
     */
    protected abstract void notifyBridges(String pageId);


    /**
     * Implemented by subclasses and may return null. Every page lookup, activity fan-out and
     * setPageActive reads through it.
     */
    protected abstract Map<String, AppRenderer> getPageRenders();

    @Override
    public void handleWorkerNotification(BridgeInvokeParams request) {
        if (request == null) {
            return;
        }
        // Looked up once per notification. Only the default branch uses it, and only when the
        // service exists.
        IWMLLogService logService = WMLServiceManager.getService(IWMLLogService.class);
        switch (request.methodName) {
            case "runtimeReady":
                WMLRuntimeLogUtils.Runtime
                        .monitorRunTimeSuccess(getCurrentAppId(), "APPWORKER_RUNTIME_READY",
                                "AppWorker.runtimeReady invoked. Params: " + request.params);
                break;
            case "ready":
                // Only "ready" records a perf mark ("workerReady"). The other known notifications
                // are only logged to monitoring.
                if (this.mPerfLog != null && this.mPerfLog.get() != null) {
                    this.mPerfLog.get().setPerfLog("workerReady");
                }
                WMLRuntimeLogUtils.Runtime
                        .monitorRunTimeSuccess(getCurrentAppId(), "APPWORKER_READY",
                                "AppWorker.ready invoked. Params: " + request.params);
                break;
            case "contextReady":
                WMLRuntimeLogUtils.Runtime
                        .monitorRunTimeSuccess(getCurrentAppId(), "APPWORKER_CONTEXT_READY",
                                "AppWorker.ready contextReady. Params: " + request.params);
                break;
            default:
                // Unknown method names are not errors; they are only written to the info log when
                // a log service is registered.
                if (null != logService) {
                    logService.logi(this.getClass().getSimpleName(),
                            "Unhandled worker notification: " + request.methodName + ". Params: " + request.params);
                }
                break;
        }
    }


    @Override
    public void initCommonWorker(@NonNull String code, @Nullable String sourcePath) {
        final String appId = getCurrentAppId();
        WMLRuntimeLogUtils.Runtime.monitorRunTimeSuccess(appId, "INIT_COMMON_WORKER", "Prepare initCommonWorker");
        // Empty code is logged as an error but still passed to the worker; this method does not
        // stop on it.
        if (TextUtils.isEmpty(code)) {
            WMLRuntimeLogUtils.Runtime.monitorRunTimeError(appId, "INIT_COMMON_WORKER", "Common worker is empty");
        }
        // Both afterExecute overloads log the same success or failure; the error message from the
        // two-argument form is not used.
        mWorker.initFramework(mInstanceId, code, sourcePath, WMLEnv.getOptions(), new ExecuteCallback() {
            @Override
            public void beforeExecute() {
            }

            @Override
            public void afterExecute(boolean success) {
                if (success) {
                    WMLRuntimeLogUtils.Runtime.monitorRunTimeSuccess(appId, "INIT_COMMON_WORKER", "initCommonWorker success");
                } else {
                    WMLRuntimeLogUtils.Runtime.monitorRunTimeError(appId, "INIT_COMMON_WORKER", "initCommonWorker failed");
                }
            }

            @Override
            public void afterExecute(boolean success, String errorMessage) {
                if (success) {
                    WMLRuntimeLogUtils.Runtime.monitorRunTimeSuccess(appId, "INIT_COMMON_WORKER", "initCommonWorker success");
                } else {
                    WMLRuntimeLogUtils.Runtime.monitorRunTimeError(appId, "INIT_COMMON_WORKER", "initCommonWorker failed");
                }
            }
        });
    }

    @Override
    public void initDSLWorker(@NonNull String code, String sourcePath) {
        // "workerLoaded" is marked before the worker runs the code. "workerComplete" is marked
        // only on success through the one-argument callback.
        if (this.mPerfLog != null && this.mPerfLog.get() != null) {
            this.mPerfLog.get().setPerfLog("workerLoaded");
        }
        final String appId = getCurrentAppId();
        WMLRuntimeLogUtils.Runtime.monitorRunTimeSuccess(appId, "INIT_DSL_WORKER", "Prepare initDSLWorker");
        if (TextUtils.isEmpty(code)) {
            WMLRuntimeLogUtils.Runtime.monitorRunTimeError(appId, "INIT_DSL_WORKER", "DSL worker is empty");
        }
        mWorker.initFramework(mInstanceId, code, sourcePath, WMLEnv.getOptions(), new ExecuteCallback() {
            @Override
            public void beforeExecute() {
            }

            @Override
            public void afterExecute(boolean success) {
                if (success && mPerfLog != null && mPerfLog.get() != null) {
                    mPerfLog.get().setPerfLog("workerComplete");
                }
                if (success) {
                    WMLRuntimeLogUtils.Runtime.monitorRunTimeSuccess(appId, "INIT_DSL_WORKER", "initDSLWorker success");
                } else {
                    WMLRuntimeLogUtils.Runtime.monitorRunTimeError(appId, "INIT_DSL_WORKER", "initDSLWorker failed");
                }
            }

            @Override
            public void afterExecute(boolean success, String errorMessage) {
                if (success) {
                    WMLRuntimeLogUtils.Runtime.monitorRunTimeSuccess(appId, "INIT_DSL_WORKER", "initDSLWorker success");
                } else {
                    WMLRuntimeLogUtils.Runtime.monitorRunTimeError(appId, "INIT_DSL_WORKER", "initDSLWorker failed");
                }
            }
        });
    }

    @Override
    public void initModuleApi(@NonNull String code, @Nullable String sourcePath) {
        final String appId = getCurrentAppId();
        WMLRuntimeLogUtils.Runtime.monitorRunTimeSuccess(appId, "MODULE_API", "Prepare initModuleApi");
        if (TextUtils.isEmpty(code)) {
            WMLRuntimeLogUtils.Runtime.monitorRunTimeError(appId, "MODULE_API", "Module api is empty");
        }
        // Module API code goes through the same initFramework path as the other init methods; only
        // the log keys differ.
        mWorker.initFramework(mInstanceId, code, sourcePath, WMLEnv.getOptions(), new ExecuteCallback() {
            @Override
            public void beforeExecute() {
            }

            @Override
            public void afterExecute(boolean success) {
                if (success) {
                    WMLRuntimeLogUtils.Runtime.monitorRunTimeSuccess(appId, "MODULE_API", "initModuleApi success");
                } else {
                    WMLRuntimeLogUtils.Runtime.monitorRunTimeError(appId, "MODULE_API", "initModuleApi failed");
                }
            }

            @Override
            public void afterExecute(boolean success, String errorMessage) {
                if (success) {
                    WMLRuntimeLogUtils.Runtime.monitorRunTimeSuccess(appId, "MODULE_API", "initModuleApi success");
                } else {
                    WMLRuntimeLogUtils.Runtime.monitorRunTimeError(appId, "MODULE_API", "initModuleApi failed");
                }
            }
        });
    }

    @Override
    public Object invokeBridge(String message, String arguments) {
        // Instance-level bridge calls, routed here from dispatchInvokeBridge, are handled by this
        // instance's invoke manager.
        return getInvokeManager().invokeBridge(message, arguments);
    }

    @Override
    public void registerAvailableModules() {
        // When module lookup returns null nothing is sent. Otherwise one "registerModules" EVENT
        // carrying the whole module map goes to "AppWorker".
        Map<String, Object> modules = CommonUtil.fetchAvailableModules(getContext());
        if (null != modules) {
            Map<String, Object> result = new ArrayMap<>();
            result.put("type", "registerModules");
            result.put("data", modules);
            Map<String, Object> receiveData = new ArrayMap<>();
            receiveData.put("action", "EVENT");
            receiveData.put("result", result);
            WMLBridgeManager.getInstance().receiveMessage(getInstanceId(), "AppWorker", receiveData);
        }
    }

    @Override
    public void registerExtraModulesMapping() {
        /**
         * 将SDK层的moduleapi列表赋值。
         */
        JSONArray extraModules = WMLEnv.getExtraModulesMapping();
        // Sends one "registerModuleAPI" EVENT per array entry. For example, three entries produce
        // three separate messages to "AppWorker", in array order.
        if (null != extraModules) {
            for (int i = 0; i < extraModules.size(); i++) {
                JSONObject item = extraModules.getJSONObject(i);
                Map<String, Object> result = new JSONObject();
                result.put("type", "registerModuleAPI");
                result.put("data", item);
                Map<String, Object> receiveData = new JSONObject();
                receiveData.put("action", "EVENT");
                receiveData.put("result", result);
                WMLBridgeManager.getInstance().receiveMessage(getInstanceId(), "AppWorker", receiveData);
            }
        }
    }

    @Override
    public void registerPagePerformanceUT(@Nullable PerformanceAnalysis analysis) {
        this.mPerformanceAnalysis = analysis;
    }

    @Override
    public void registerValidateProcessor(WMLAPIValidateProcessor processor) {
        this.mProcessor = processor;
    }

    @Override
    public void sendEvent(String pageId, WMLEventObject event) {
        Map<String, Object> data = new HashMap<>();
        data.put("action", "EVENT");
        // The event's map becomes the message result. An empty page id sends the event to
        // "AppWorker" instead of a page.
        data.put("result", event.toMap());
        if (TextUtils.isEmpty(pageId)) {
            pageId = "AppWorker";
        }

        WMLBridgeManager.getInstance().receiveMessage(getInstanceId(), pageId, data);
    }

    @Override
    public void sendGlobalEvent(WMLEventObject event) {
        Map<String, Object> data = new HashMap<>();
        data.put("action", "EVENT");
        data.put("result", event.toMap());
        // Global events always go to the "Global" target, never to a page or "AppWorker".
        WMLBridgeManager.getInstance().receiveMessage(getInstanceId(), "Global", data);
    }

    @Override
    public void setFetchListener(WMLFetchListener fetchListener) {
        this.fetchListener = fetchListener;
    }

    @Override
    public void setPageActive(String pageId, boolean active) {
        // Exits when no renderer map exists or the id is null, and does nothing for an unknown id.
        if (getPageRenders() == null) {
            return;
        }

        if (pageId == null) {
            return;
        }

        AppRenderer renderer = getPageRenders().get(pageId);
        if (renderer != null) {
            // The active flag decides which renderers ActivityLifeCycleDispatcher forwards
            // activity callbacks to.
            renderer.setActive(active);
        }
    }

    @Override
    public void setWorkerStateListener(AppWorker.WorkerStateListener listener) {
        // Does nothing when there is no dummy instance to hold the listener.
        IDummyInstance dummyInstance = getDummySDKInstance();
        if (dummyInstance != null) {
            dummyInstance.setWorkerStateListener(listener);
        }
    }

    @Override
    public void startApplication(final String code, String sourcePath, final LaunchCallback callback) {
        final String appId = getCurrentAppId();
        WMLRuntimeLogUtils.Runtime.monitorRunTimeSuccess(appId, "CREATE_APP_CONTEXT", "Prepare createAppContext");
        // Empty code or path is only logged; context creation still goes ahead.
        if (TextUtils.isEmpty(code)) {
            WMLRuntimeLogUtils.Runtime.monitorRunTimeError(appId, "CREATE_APP_CONTEXT", "app.js is empty");
        }
        if (TextUtils.isEmpty(sourcePath)) {
            WMLRuntimeLogUtils.Runtime
                    .monitorRunTimeError(appId, "CREATE_APP_CONTEXT", "app.js absolutePath is empty");
        }
        // The bundle URL is set before the context is created, so it is already in place while
        // app.js runs.
        getDummySDKInstance().setBundleUrl(sourcePath);
        mWorker.createContext(mInstanceId, code, null, new ExecuteCallback() {
            @Override
            public void beforeExecute() {
                // Marks "appActivating" just before the app code runs.
                if (mPerfLog != null && mPerfLog.get() != null) {
                    mPerfLog.get().setPerfLog("appActivating");
                }
            }

            @Override
            public void afterExecute(boolean success, String errorMessage) {

                if (mPerfLog != null && mPerfLog.get() != null) {
                    // The error message itself is recorded as a perf mark, on success as well as
                    // on failure, and before the null-callback check.
                    mPerfLog.get().setPerfLog(errorMessage);
                }

                if (null == callback) {
                    return;
                }
                if (success) {
                    WMLRuntimeLogUtils.Runtime
                            .monitorRunTimeSuccess(appId, "CREATE_APP_CONTEXT",
                                    "CreateAppContext success");
                    callback.onCompleted();
                } else {
                    WMLRuntimeLogUtils.Runtime
                            .monitorRunTimeError(appId, "CREATE_APP_CONTEXT",
                                    "CreateAppContext failed");
                    // Any failure reaches the callback as code "-1" with "FAILED_TO_EXEC_APP_JS".
                    // A null callback leaves only the logs.
                    callback.onFailed("-1", "FAILED_TO_EXEC_APP_JS");
                }
            }

            @Override
            public void afterExecute(boolean success) {
                if (null == callback) {
                    return;
                }
                if (success) {
                    WMLRuntimeLogUtils.Runtime
                            .monitorRunTimeSuccess(appId, "CREATE_APP_CONTEXT",
                                    "CreateAppContext success");
                    callback.onCompleted();
                } else {
                    WMLRuntimeLogUtils.Runtime
                            .monitorRunTimeError(appId, "CREATE_APP_CONTEXT",
                                    "CreateAppContext failed");
                    callback.onFailed("-1", "FAILED_TO_EXEC_APP_JS");
                }
            }
        });
    }

    @Override
    public void startPluginContext(String tag, String code, String sourcePath, final LaunchCallback callback) {
        IWMLLogService logService = WMLServiceManager.getService(IWMLLogService.class);
        // Plugins log under the instance id rather than the app id.
        final String appId = mInstanceId;
        WMLRuntimeLogUtils.Runtime.monitorRunTimeSuccess(appId, "CREATE_PLUGIN_CONTEXT", "Prepare createPluginContext");
        if (TextUtils.isEmpty(code)) {
            WMLRuntimeLogUtils.Runtime.monitorRunTimeError(appId, "CREATE_PLUGIN_CONTEXT", "plugin.js is empty");
        }
        if (TextUtils.isEmpty(sourcePath)) {
            WMLRuntimeLogUtils.Runtime
                    .monitorRunTimeError(appId, "CREATE_PLUGIN_CONTEXT", "plugin.js absolutePath is empty");
        }
        // The plugin runs in its own context named "plugin_" plus the instance id, for example
        // "plugin_wml_3", kept apart from the app context created by startApplication.
        mWorker.createContext("plugin_" + appId, code, null, new ExecuteCallback() {
            @Override
            public void beforeExecute() {
            }

            @Override
            public void afterExecute(boolean success) {
                if (null == callback) {
                    return;
                }
                if (success) {
                    WMLRuntimeLogUtils.Runtime
                            .monitorRunTimeSuccess(appId, "CREATE_PLUGIN_CONTEXT",
                                    "createPluginContext success");
                    callback.onCompleted();
                } else {
                    WMLRuntimeLogUtils.Runtime
                            .monitorRunTimeError(appId, "CREATE_PLUGIN_CONTEXT",
                                    "createPluginContext failed");
                    // Failure reaches the callback as code "-1" with "FAILED_TO_EXEC_PLUGIN_JS",
                    // the same shape as an app start failure.
                    callback.onFailed("-1", "FAILED_TO_EXEC_PLUGIN_JS");
                }
            }

            @Override
            public void afterExecute(boolean success, String errorMessage) {
                if (null == callback) {
                    return;
                }
                if (success) {
                    WMLRuntimeLogUtils.Runtime
                            .monitorRunTimeSuccess(appId, "CREATE_PLUGIN_CONTEXT",
                                    "createPluginContext success");
                    callback.onCompleted();
                } else {
                    WMLRuntimeLogUtils.Runtime
                            .monitorRunTimeError(appId, "CREATE_PLUGIN_CONTEXT",
                                    "createPluginContext failed");
                    callback.onFailed("-1", "FAILED_TO_EXEC_PLUGIN_JS");
                }
            }
        });

    }

    /**
     * Each callback logs through the log service when one is registered, then forwards to the
     * instance's invoke manager, then to each renderer whose isActive() is true. Renderers marked
     * inactive through setPageActive miss these callbacks.
     */
    protected class ActivityLifeCycleDispatcher implements ActivityLifecycleProxy {

        @Override
        public void onActivityCreate() {
            IWMLLogService logService = WMLServiceManager.getService(IWMLLogService.class);
            if (null != logService) {
                logService.logi(AbstractAppInstance.this.getClass().getSimpleName(), "[ActivityLifeCycle]onActivityCreate");
            }
            if (getInvokeManager() != null) getInvokeManager().onActivityCreate();
            if (getPageRenders() != null) {
                for (AppRenderer item : getPageRenders().values()) {
                    if (item.isActive()) {
                        item.getInvokeManager().onActivityCreate();
                    }
                }
            }
        }

        @Override
        public void onActivityDestroy() {
            IWMLLogService logService = WMLServiceManager.getService(IWMLLogService.class);
            if (null != logService) {
                logService.logi(AbstractAppInstance.this.getClass().getSimpleName(), "[ActivityLifeCycle]onActivityDestroy");
            }
            if (getInvokeManager() != null) getInvokeManager().onActivityDestroy();

            if (getPageRenders() != null) {
                for (AppRenderer item : getPageRenders().values()) {
                    if (item.isActive()) {
                        item.getInvokeManager().onActivityDestroy();
                    }
                }
            }
            // Cleared after the fan-out so page handlers still see them during destroy. Later
            // onActivityResult calls then skip their broadcast because mContext is null.
            mPerformanceAnalysis = null;
            mContext = null;
        }

        @Override
        public void onActivityPause() {
            IWMLLogService logService = WMLServiceManager.getService(IWMLLogService.class);
            if (null != logService) {
                logService.logi(AbstractAppInstance.this.getClass().getSimpleName(), "[ActivityLifeCycle]onActivityPause");
            }
            if (getInvokeManager() != null) getInvokeManager().onActivityPause();
            if (getPageRenders() != null) {
                for (AppRenderer item : getPageRenders().values()) {
                    if (item.isActive()) {
                        item.getInvokeManager().onActivityPause();
                    }
                }
            }
        }

        @Override
        public void onActivityResult(final int requestCode, int resultCode, Intent data) {
            IWMLLogService logService = WMLServiceManager.getService(IWMLLogService.class);
            if (null != logService) {
                logService.logi(AbstractAppInstance.this.getClass().getSimpleName(), "[ActivityLifeCycle]onActivityResult");
            }
            if (getInvokeManager() != null) getInvokeManager().onActivityResult(requestCode, resultCode, data);

            if (getPageRenders() != null) {
                for (AppRenderer item : getPageRenders().values()) {
                    if (item.isActive()) {
                        item.getInvokeManager().onActivityResult(requestCode, resultCode, data);
                    }
                }
            }

            // The incoming Intent is reused and changed in place: its action is replaced with a
            // fixed filter action, and the codes and data URI are copied into extras. No broadcast
            // is sent without a context or result data.
            if (mContext != null && data != null) {
                data.setAction("windmill.ACTION_ON_ACTIVITY_RESULT_FILTER");
                //传回requestCode
                data.putExtra("windmill.ACTION_request_code", requestCode);
                //传回resultCode
                data.putExtra("windmill.ACTION_result_code", resultCode);
                //传回uri
                data.putExtra("windmill.ACTION_result_uri", data.getDataString());
                //清除intent带的uri
                data.setData(null);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(data);
            }
        }

        @Override
        public void onActivityResume() {
            IWMLLogService logService = WMLServiceManager.getService(IWMLLogService.class);
            if (null != logService) {
                logService.logi(AbstractAppInstance.this.getClass().getSimpleName(), "[ActivityLifeCycle]onActivityResume");
            }
            if (getInvokeManager() != null) getInvokeManager().onActivityResume();

            if (getPageRenders() != null) {
                for (AppRenderer item : getPageRenders().values()) {
                    if (item.isActive()) {
                        item.getInvokeManager().onActivityResume();
                    }
                }
            }

        }

        @Override
        public void onActivityStart() {
            IWMLLogService logService = WMLServiceManager.getService(IWMLLogService.class);
            if (null != logService) {
                logService.logi(AbstractAppInstance.this.getClass().getSimpleName(), "[ActivityLifeCycle]onActivityStart");
            }
            if (getInvokeManager() != null) getInvokeManager().onActivityStart();

            if (getPageRenders() != null) {
                for (AppRenderer item : getPageRenders().values()) {
                    if (item.isActive()) {
                        item.getInvokeManager().onActivityStart();
                    }
                }
            }

        }

        @Override
        public void onActivityStop() {
            IWMLLogService logService = WMLServiceManager.getService(IWMLLogService.class);
            if (null != logService) {
                logService.logi(AbstractAppInstance.this.getClass().getSimpleName(), "[ActivityLifeCycle]onActivityStop");
            }
            if (getInvokeManager() != null) getInvokeManager().onActivityStop();

            if (getPageRenders() != null) {
                for (AppRenderer item : getPageRenders().values()) {
                    if (item.isActive()) {
                        item.getInvokeManager().onActivityStop();
                    }
                }
            }

        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            IWMLLogService logService = WMLServiceManager.getService(IWMLLogService.class);
            if (null != logService) {
                logService.logi(AbstractAppInstance.this.getClass().getSimpleName(), "[ActivityLifeCycle]onRequestPermissionsResult");
            }
            if (getInvokeManager() != null)
                getInvokeManager().onRequestPermissionsResult(requestCode, permissions, grantResults);

            if (getPageRenders() != null) {
                for (AppRenderer item : getPageRenders().values()) {
                    if (item.isActive()) {
                        item.getInvokeManager().onRequestPermissionsResult(requestCode, permissions, grantResults);
                    }
                }
            }

            // Unlike onActivityResult, this always builds a fresh Intent and broadcasts the
            // request code, permissions and grant results as extras, with no check on mContext.
            Intent intent = new Intent("actionRequestPermissionsResult");
            intent.putExtra("requestCode", requestCode);
            intent.putExtra("permissions", permissions);
            intent.putExtra("grantResults", grantResults);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        }
    }
}
