/*
 * Wraps a V8 worker so that each stage of script loading writes a remote log event and adds a
 * launch-monitor point, and so that an empty script body for a known script path is reported as a
 * monitor error. The App reference is held both here and in the superclass, and setApp pushes it
 * to the JS API handler and the import-scripts callback so all of them point at the same app.
 * Preload state (the preload flag, the appx version hash and the plugin versions) is set by
 * callers and read back through getters. executePrefetchJs uses that flag and the worker id built
 * by updateWorkerId to import a prefetch script. Each launch point is added at most once, because
 * every hook checks containsKey before addPoint.
 */
package com.alibaba.triver.triver_worker.v8worker.jsi;

import android.os.HandlerThread;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.monitor.RVMonitor;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.PluginModel;
import com.alibaba.ariver.v8worker.ImportScriptsCallback;
import com.alibaba.ariver.v8worker.JsApiHandler;
import com.alibaba.ariver.v8worker.V8Worker;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.jsi.standard.JSContext;
import com.alibaba.triver.kit.api.appmonitor.LaunchMonitorData;
import com.alibaba.triver.kit.api.appmonitor.LaunchMonitorUtils;
import com.alibaba.triver.kit.api.monitor.IPerformanceAndErrorTracker;
import com.alibaba.triver.kit.api.orange.TROrangeController;
import com.alibaba.triver.kit.api.utils.FileUtils;
import com.alibaba.triver.kit.api.utils.TRiverUrlUtils;
import com.alibaba.triver.kit.api.utils.TRiverUtils;
import com.alibaba.triver.trace.RemoteLogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

/**
 * <p>
 * V8Worker 扩展接口
 * </p>
 *
 */
public class TRVJSIWorker extends V8Worker{
    /**
     * preload 标记
     */
    private volatile boolean preload = false;

    /**
     * 已预加载的 appx 版本
     */
    private int appxVersionHashCode = 0;

    /**
     * 已预加载的 plugin 信息
     */
    private Map<String, String> preloadPluginVersionMap = new ConcurrentHashMap<>();

    /**
     * 是否已经执行过框架代码
     */
    private boolean dslExec = false;

    /**
     * Session ID
     */
    protected String sessionId;

    /**
     * Kept alongside the superclass copy and may be null while the worker is preloaded without an
     * app; afterAppXExecute, doExecuteScript, getPluginUrl and executePrefetchJs all branch on
     * that.
     */
    private App app;

    /**
     * Passes every argument to the superclass unchanged and then keeps its own reference to the
     * app for the logging and monitoring calls.
     */
    public TRVJSIWorker(App app, String sessionId, @Nullable List<PluginModel> pluginModelList, @Nullable HandlerThread workerThread, CountDownLatch jsApiCountDownLatch) {
        super(app, sessionId, pluginModelList, workerThread, jsApiCountDownLatch);
        this.app = app;
    }

    /**
     * Runs the superclass bridge-ready handling explicitly. The onAlipayJSBridgeReady override
     * below is empty, so that handling runs only when this method is called.
     */
    public void AlipayJSBridgeReady() {
        // 自定义的 BridgeReady 通知处理，目前先用回 V8Worker 的处理
        super.onAlipayJSBridgeReady();
    }

    /**
     * Calls the superclass first and then logs LOAD_INDEX_JS. The workerAppLoaded point is added
     * only if it is missing, so a repeated call leaves the point that was recorded first.
     */
    @Override
    protected void afterAppExecute() {
        super.afterAppExecute();
        RemoteLogUtils.eventLog("Triver/Runtime/Worker", "LOAD_INDEX_JS", TRiverUtils.getSessionId(this.app), this.app, null);

        LaunchMonitorData launchMonitorData = LaunchMonitorUtils.getSubMonitorData(this.app);
        if (launchMonitorData != null && !launchMonitorData.containsKey("workerAppLoaded")) {
            launchMonitorData.addPoint("workerAppLoaded");
        }
    }

    /**
     * Each numbered hook, from 0 to 4, follows the same pattern: the superclass runs first, then a
     * launch point named after the hook is added if the sub-monitor data exists and lacks that
     * key.
     */
    @Override
    protected void afterAppExecute0() {
        super.afterAppExecute0();
        LaunchMonitorData launchMonitorData = LaunchMonitorUtils.getSubMonitorData(this.app);
        if (launchMonitorData != null && !launchMonitorData.containsKey("afterAppExecute0")) {
            launchMonitorData.addPoint("afterAppExecute0");
        }
    }

    @Override
    protected void afterAppExecute1() {
        super.afterAppExecute1();
        LaunchMonitorData launchMonitorData = LaunchMonitorUtils.getSubMonitorData(this.app);
        if (launchMonitorData != null && !launchMonitorData.containsKey("afterAppExecute1")) {
            launchMonitorData.addPoint("afterAppExecute1");
        }
    }

    @Override
    protected void afterAppExecute2() {
        super.afterAppExecute2();
        LaunchMonitorData launchMonitorData = LaunchMonitorUtils.getSubMonitorData(this.app);
        if (launchMonitorData != null && !launchMonitorData.containsKey("afterAppExecute2")) {
            launchMonitorData.addPoint("afterAppExecute2");
        }
    }

    @Override
    protected void afterAppExecute3() {
        super.afterAppExecute3();
        LaunchMonitorData launchMonitorData = LaunchMonitorUtils.getSubMonitorData(this.app);
        if (launchMonitorData != null && !launchMonitorData.containsKey("afterAppExecute3")) {
            launchMonitorData.addPoint("afterAppExecute3");
        }
    }

    @Override
    protected void afterAppExecute4() {
        super.afterAppExecute4();
        LaunchMonitorData launchMonitorData = LaunchMonitorUtils.getSubMonitorData(this.app);
        if (launchMonitorData != null && !launchMonitorData.containsKey("afterAppExecute4")) {
            launchMonitorData.addPoint("afterAppExecute4");
        }
    }

    /**
     * Logs LOAD_APPX with this worker's session and adds the workerAppxLoaded point once. When no
     * app is bound, TRiverUtils and LaunchMonitorUtils receive a null app.
     */
    @Override
    protected void afterAppXExecute() {
        super.afterAppXExecute();
        JSONObject data = new JSONObject();
        if (this.app == null) {
            data.put("workerPreloadCtx", this.sessionId);
        }
        RemoteLogUtils.eventLog("Triver/Runtime/Worker", "LOAD_APPX", TRiverUtils.getSessionId(this.app), this.app, null);

        LaunchMonitorData launchMonitorData = LaunchMonitorUtils.getSubMonitorData(this.app);
        if (launchMonitorData != null && !launchMonitorData.containsKey("workerAppxLoaded")) {
            launchMonitorData.addPoint("workerAppxLoaded");
        }
    }

    /**
     * Logs LOAD_PLUGIN_JS and adds the workerPluginLoaded point once, after the superclass has
     * handled the plugin script.
     */
    @Override
    protected void afterPluginExecute() {
        super.afterPluginExecute();
        RemoteLogUtils.eventLog("Triver/Runtime/Worker", "LOAD_PLUGIN_JS", TRiverUtils.getSessionId(this.app), this.app, null);

        LaunchMonitorData launchMonitorData = LaunchMonitorUtils.getSubMonitorData(this.app);
        if (launchMonitorData != null && !launchMonitorData.containsKey("workerPluginLoaded")) {
            launchMonitorData.addPoint("workerPluginLoaded");
        }
    }

    /**
     * Injects the client extend config into the appx context before the framework script runs. The
     * dslExec flag limits this to once per worker instance, even if the hook fires again.
     */
    @Override
    protected void beforeAppXExecute() {
        super.beforeAppXExecute();
        if (!this.dslExec) {
            executeScript(FileUtils.getClientExtendConfig(), "Inject CLIENT_EXTEND_CONFIG", getAppxJSContext());
            this.dslExec = true;
        }
    }

    /**
     * Returns the Triver import-scripts callback. setApp later updates whatever
     * getImportScriptsCallback returns, so that object sees app changes.
     */
    @Override
    public ImportScriptsCallback createImportScriptCallback(App app, V8Worker worker) {
        return new TRImportScriptCallback(app, worker);
    }

    @Override
    public JsApiHandler createJsApiHandler() {
        return new TRJsApiHandler(this.app, this);
    }

    /**
     * Wraps the superclass execution in start and end perf-stage logs, but only when scriptPath is
     * non-empty. The end log is sent after the superclass call returns.
     */
    @Override
    public void doExecuteScript(String codeCache, String scriptPath, JSContext v8Context) {
        if (!TextUtils.isEmpty(scriptPath)) {
            RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("Worker", "Start Execute JavaScript: " + scriptPath);
        }
        super.doExecuteScript(codeCache, scriptPath, v8Context);
        if (!TextUtils.isEmpty(scriptPath)) {
            RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("Worker", "End Execute JavaScript: " + scriptPath);
        }

        // A non-empty path with an empty codeCache is reported as a lost resource, and the path
        // picks the key. The plugin check comes first, so a plugin path that ends in
        // index.worker.js still counts as pluginNull. Example: a path containing index.worker.js
        // for an app where isShop is false gives keyName appJSNull and error code -600011. For the
        // appx script with no app bound, the result is workerPreloadAppxNull and -10000.
        if (!TextUtils.isEmpty(scriptPath) && TextUtils.isEmpty(codeCache)) {
            String errorCode = "";
            String keyName = "";
            if (scriptPath.contains("hybrid.miniapp.taobao.com/__plugins__")) {
                if (TRiverUrlUtils.isShop(getApp())) {
                    errorCode = "-10";
                } else {
                    errorCode = "-600010";
                }
                keyName = "pluginNull";
            } else if (scriptPath.contains("index.worker.js")) {
                if (TRiverUrlUtils.isShop(getApp())) {
                    errorCode = "-11";
                } else {
                    errorCode = "-600011";
                }
                keyName = "appJSNull";
            } else if (scriptPath.contains("af-appx.worker.min.js")) {
                if (getApp() == null) {
                    errorCode = "-10000";
                    keyName = "workerPreloadAppxNull";
                } else {
                    if (TRiverUrlUtils.isShop(getApp())) {
                        errorCode = "-12";
                    } else {
                        errorCode = "-600012";
                    }
                    keyName = "appxNull";
                }
            }

            // A path that matches none of the three patterns leaves keyName empty, so nothing is
            // reported for other scripts.
            if (!TextUtils.isEmpty(keyName)) {
                Map<String, Object> params = new HashMap<>();
                params.put("resourceUrl", keyName);
                RVProxy.get(RVMonitor.class).error(null, "RV_APP_PREPARE_ERROR",
                        errorCode, "Worker 页面资源丢失，页面白屏", new HashMap<String, String>(), params);
            }
        }
    }
    
    /**
     * Runs only on a preload worker with the worker-code preload switch on. Calling updateWorkerId
     * here also sets the worker id as a side effect if none was set yet. The perf log is sent even
     * when the inner checks then skip the prefetch.
     */
    public void executePrefetchJs() {
        if(isPreload() && TROrangeController.enableWorkerCodePreload()){
            String scriptPath = this.app != null ? updateWorkerId(this.app) : null;
            RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("Worker", "worker code preload");
            if (this.app != null && TROrangeController.enablePrefetchJs(this.app) && scriptPath != null) {
                // The biz context is preferred and the appx context is the fallback. If neither
                // exists, the prefetch is skipped silently.
                JSContext context = getBizJSContext();
                if (context == null) {
                    context = getAppxJSContext();
                }
                if (context != null) {
                    // The prefetch path comes from the worker id. For example, an id ending in
                    // /index.worker.js becomes the same id ending in /prefetch.js.
                    String prefetchFilePath = scriptPath.replace("index.worker.js", "prefetch.js");
                    doImportScripts(prefetchFilePath, context);
                    RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("Prefetch", "do Prefetch Js");
                }
            }
        }
    }

    public int getAppxVersionHashCode() {
        return this.appxVersionHashCode;
    }

    /**
     * 获取 Worker 插件 JS 的路径
     *
     * @param name 插件名
     */
    @Override
    public String getPluginUrl(String name){
        // With an app bound, the superclass URL is used unless it starts with __plugin__, and that
        // form is replaced by the absolute plugin address built from the name. Without an app, the
        // absolute address is always returned.
        String url;
        if(app != null){
            url = super.getPluginUrl(name);
            if(url.startsWith("__plugin__")){
                url = "https://hybrid.miniapp.taobao.com/__plugins__/"+name+"/index.worker.js";
            }
        }else{
            url = "https://hybrid.miniapp.taobao.com/__plugins__/"+name+"/index.worker.js";
        }
        return url;
    }

    /**
     * 获取预加载的 Plugin 版本，为空则表示没有预加载
     *
     * @param pluginName    插件名
     * @return String
     */
    public String getPreloadPluginVersion(String pluginName){
        // The null check is needed because ConcurrentHashMap throws on a null key. A null result
        // therefore means either a null name or a plugin that was not preloaded.
        if(pluginName==null){
            return null;
        }
        return this.preloadPluginVersionMap.get(pluginName);
    }

    public String getSessionId() {
        return this.sessionId;
    }

    @Override
    public String getUserAgent() {
        return super.getUserAgent();
    }

    /**
     * 是否是 preload Worker
     *
     * @return boolean
     */
    public boolean isPreload() {
        return this.preload;
    }

    /**
     * 当前版本 Plugin 是否有预加载
     *
     * @param pluginName    插件名
     * @return boolean
     */
    public boolean isThisPluginPreloaded(String pluginName){
        // Guards against a null key, which ConcurrentHashMap rejects. Presence of the key alone
        // counts as preloaded, whatever the version.
        if(pluginName==null){
            return false;
        }
        return this.preloadPluginVersionMap.containsKey(pluginName);
    }


    /**
     * Keeps the superclass, this field, the JS API handler and the import-scripts callback on the
     * same app. The handler and the callback are each null-checked, so either may be absent when
     * this is called.
     */
    @Override
    public void setApp(App app) {
        super.setApp(app);
        this.app = app;
        if(getJsApiHandler()!=null){
            getJsApiHandler().setApp(app);
        }
        if(getImportScriptsCallback()!=null){
            getImportScriptsCallback().setApp(app);
        }
    }

    /**
     * 设置已经预加载的 appx 标记
     *
     * @param appxVersionHashCode
     */
    public void setAppxVersionHashCode(int appxVersionHashCode) {
        this.appxVersionHashCode = appxVersionHashCode;
    }

    /**
     * 设置是否是 preload Worker
     *
     * @param preload
     */
    public void setPreload(boolean preload) {
        this.preload = preload;
    }

    /**
     * 设置预加载的 plugin 版本
     *
     * @param pluginName    插件名
     * @param version       预加载的版本号
     */
    public void setPreloadPluginVersion(String pluginName, String version){
        // Skips null names and versions, because ConcurrentHashMap rejects both. A later call for
        // the same plugin replaces the stored version.
        if(pluginName!=null && version!=null){
            this.preloadPluginVersionMap.put(pluginName, version);
        }
    }

    /**
     * Adds the renderReady launch point once, after the superclass has marked render readiness.
     */
    @Override
    public void setRenderReady() {
        super.setRenderReady();

        LaunchMonitorData launchMonitorData = LaunchMonitorUtils.getSubMonitorData(this.app);
        if (launchMonitorData != null && !launchMonitorData.containsKey("renderReady")) {
            launchMonitorData.addPoint("renderReady");
        }
    }

    /**
     * 设置 Session ID
     *
     * @param sessionId
     */
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Logs WORKER_DESTROY after the superclass terminate, still using the app held in this field.
     */
    @Override
    public void terminate() {
        super.terminate();
        RemoteLogUtils.eventLog("Triver/Runtime/Worker", "WORKER_DESTROY", TRiverUtils.getSessionId(this.app), this.app, null);
    }

    /**
     * update worker id
     * @param app
     */
    public String updateWorkerId(App app){
        // Returns null when the app has no AppModel, and in that case no worker id is set.
        AppModel appModel = app.getData(AppModel.class);
        if (appModel == null) {
            return null;
        }
        String vhost = appModel.getAppInfoModel().getVhost();

        // do not change workerId twice
        String scriptPath = getWorkerId();
        if(scriptPath==null) {
            scriptPath = !vhost.startsWith("https://") ? "https://" + vhost + "/index.worker.js" : vhost + "/index.worker.js";
            this.setWorkerId(scriptPath);
        }
        return scriptPath;
    }

    /**
     * Empty on purpose so that this path does nothing; AlipayJSBridgeReady calls the superclass
     * version directly.
     */
    @Override
    public void onAlipayJSBridgeReady() {
    }
}
