/*
 * Extends the V8 worker JS API handler in two ways. While no App is attached, as in a preloaded
 * worker, JS calls are answered here. A few system-info style APIs get local results, every other
 * call gets a null result, and names outside a whitelist are collected into a per-instance set.
 * Once setApp supplies an App, calls go to the parent handler. Around each native call, onApiCall
 * and onApiCallback report monitoring data and then pass control to the parent's hooks. The data
 * covers a resolved API name, success or failure from the result's error field, time cost and
 * plugin info, plus flow logs when tools are open.
 */
package com.alibaba.triver.triver_worker.v8worker.jsi;

import android.text.TextUtils;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.monitor.RVMonitor;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.engine.api.bridge.SendToWorkerCallback;
import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.v8worker.JsApiHandler;
import com.alibaba.ariver.v8worker.V8Worker;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.appmonitor.TriverLaunchPointer;
import com.alibaba.triver.kit.api.monitor.IPerformanceAndErrorTracker;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;
import com.alibaba.triver.kit.api.proxy.ITriverAppMonitorProxy;
import com.alibaba.triver.kit.api.proxy.ITriverToolsProxy;
import com.alibaba.triver.kit.api.systemInfo.SystemInfoUtil;
import com.alibaba.triver.kit.api.utils.CommonUtils;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class TRJsApiHandler extends JsApiHandler {

    private static final String TAG = "TRJsApiHandler";

    /**
     * API names that a worker in preload mode may call without being recorded in preCallApiSet.
     * The set is shared by all instances and filled once in the static block below.
     */
    private static Set<String> preCallApiWhiteList = new HashSet<>();
    /**
     * Per-instance record of the API names called while app is null that are not in the whitelist.
     * getPreCallApiSet returns this set itself, so callers see later additions.
     */
    private Set<String>        preCallApiSet       = new HashSet<>();

    //监控API列表
    private JSONArray mMonitorApiList = null;

    /**
     * Local copy of the App, kept in step by the constructor and setApp. A null value puts
     * handleMsgFromJs into preload mode.
     */
    private App app;

    static {
        preCallApiWhiteList.add("getClientInfo");
        preCallApiWhiteList.add("getTinyLocalStorage");
        preCallApiWhiteList.add("getSystemInfo");
        preCallApiWhiteList.add("getConfig4Appx");
        preCallApiWhiteList.add("onAppPerfEvent");
        preCallApiWhiteList.add("getNetworkType");
        preCallApiWhiteList.add("originalRouteUrl");
        preCallApiWhiteList.add("handleLoggingAction");
        preCallApiWhiteList.add("remoteLog");
    }

    /**
     * app may be null here, in which case JS calls are handled in preload mode until setApp is
     * called.
     */
    public TRJsApiHandler(App app, V8Worker v8Worker) {
        super(app, v8Worker);
        this.app = app;
    }

    /**
     * Precondition: mMonitorApiList must already be a non-null array, since each caller assigns a
     * new JSONArray just before calling this. It is used when the monitorAPIList config value is
     * empty, missing or unparseable.
     */
    private void initDefaultMonitorApiList() {
        mMonitorApiList.add("chooseAddress");
        mMonitorApiList.add("addToCart");
        mMonitorApiList.add("favorShop");
        mMonitorApiList.add("checkShopFavoredStatus");
        mMonitorApiList.add("checkGoodsCollectedStatus");
        mMonitorApiList.add("unCollectGoods");
    }

    /**
     * 核心JSAPI失败埋点
     */
    private void monitorAPIFail(Page page, String apiName, String errCode, String errMsg, JSONObject params) {
        // page may be null, in which case the alarm is committed with a null app. Any exception
        // from the config lookup or the proxy is logged here, so it does not reach onApiCallback.
        try {
            if (needMonitor(apiName)) {
                App app = null;
                if (page != null) {
                    app = page.getApp();
                }
                RVProxy.get(ITriverAppMonitorProxy.class).commitMajorAPIAlarm(false, app, apiName, errCode, errMsg, params);
            }
        } catch (Exception exception) {
            RVLogger.e(TAG, exception);
        }
    }

    /**
     * 核心JSAPI成功埋点
     */
    private void monitorAPISuccess(Page page, String apiName, JSONObject params) {
        // Mirrors monitorAPIFail, but commits with success true and with no error code or message.
        try {
            if (needMonitor(apiName)) {
                App app = null;
                if (page != null) {
                    app = page.getApp();
                }
                RVProxy.get(ITriverAppMonitorProxy.class).commitMajorAPIAlarm(true, app, apiName, null, null, params);
            }
        } catch (Exception exception) {
            RVLogger.e(TAG, exception);
        }
    }

    private void monitorLoadPluginApi(JSONObject param, Page page, long timeCost, String errCode, String errMssg, boolean success) {
        JSONObject extra = new JSONObject();
        JSONObject paramData = param.getJSONObject("param");
        String pluginWithVersion = paramData.getString("plugin");
        String[] s = pluginWithVersion.split("@");
        String pluginId = s[0];
        String version = "*";
        if (s.length > 1) {
            version = s[1];
        }
        extra.put("pluginId", pluginId);
        extra.put("pluginVersion", version);
        extra.put("timeCost", timeCost);
        // Basic app monitor data is merged in only when the page has an App.
        if (page != null && page.getApp() != null) {
            extra.putAll(CommonUtils.getBasicAppMonitorData(page.getApp()));
        }
        RVProxy.get(ITriverAppMonitorProxy.class).trackAlarm(success, "Triver", "DynamicPluginTotal", errCode, errMssg, extra.toString());
    }

    /**
     * Loads the list lazily on first use from the triver_important_config group and then reuses
     * it.
     */
    private boolean needMonitor(String apiName) {
        if (mMonitorApiList == null) {
            Map<String, String> configs = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_important_config");
            // If the config group itself is null, the list stays null, this call returns false,
            // and the lookup is tried again on the next call.
            if (configs != null) {
                String monitorStr = configs.get("monitorAPIList");
                if (!TextUtils.isEmpty(monitorStr)) {
                    try {
                        mMonitorApiList = JSON.parseArray(monitorStr);
                    } catch (Exception e) {
                        RVLogger.e(TAG, "parse monitorAPIList error, use default white list", e);
                        mMonitorApiList = new JSONArray();
                        initDefaultMonitorApiList();
                    }
                } else {// 如果没有下发此配置，则在默认创建的值里决定是否监控
                    // An empty or missing monitorAPIList value falls back to the six default
                    // names.
                    mMonitorApiList = new JSONArray();
                    initDefaultMonitorApiList();
                }
            }
        }
        if (mMonitorApiList != null) {
            // Matches the exact name passed in, which callers take from resolveApiName, so for
            // example reLaunch is matched rather than pushWindow.
            return mMonitorApiList.contains(apiName);
        }
        return false;
    }

    /**
     * Maps a bridge call to the API name used in monitoring, returning the name unchanged when the
     * name or params are null. pushWindow becomes reLaunch when param.closeAllWindow is true, or
     * else redirectTo when param.closeCurrentWindow is true. switchTab with recreate true becomes
     * reLaunch, and internalAPI becomes its non-empty method value. closeAllWindow is checked
     * first, so setting both flags gives reLaunch.
     */
    private String resolveApiName(String originApiName, JSONObject originParams) {
        if (originApiName == null) return originApiName;
        if (originParams == null) return originApiName;
        try {
            if (TextUtils.equals(originApiName, "pushWindow")) {
                if (originParams.containsKey("param") && originParams.getJSONObject("param") != null) {
                    JSONObject param = originParams.getJSONObject("param");
                    if (param.containsKey("closeAllWindow") && param.getBoolean("closeAllWindow")) {
                        return "reLaunch";
                    } else if (param.containsKey("closeCurrentWindow") && param.getBoolean("closeCurrentWindow")) {
                        return "redirectTo";
                    }
                }
            } else if (TextUtils.equals(originApiName, "switchTab")) {
                if (originParams.containsKey("recreate") && originParams.getBoolean("recreate")) {
                    return "reLaunch";
                }
            } else if (TextUtils.equals(originApiName, "internalAPI")) {
                if (originParams.containsKey("method")) {
                    String method = originParams.getString("method");
                    if (!TextUtils.isEmpty(method)) {
                        return method;
                    }
                }
            }
        } catch (Exception exception) {
            // A lookup error, such as a flag that cannot be read as a boolean, is logged, and the
            // original name is returned below.
            RVLogger.e(TAG, exception);
        }
        return originApiName;
    }

    public Set<String> getPreCallApiSet() {
        return preCallApiSet;
    }

    /**
     * In preload mode (app null) the call is answered here instead of by the parent handler.
     */
    @Override
    protected void handleMsgFromJs(String name, JSONObject params, SendToWorkerCallback sendToWorkerCallback, String callbackId, boolean isSync) {
        if (app == null) {
            // For internalAPI, the recorded name is the method inside params.data. If data cannot
            // be read, internalAPI itself is recorded; if data has no method, null is recorded.
            String targetName = name;
            if ("internalAPI".equals(name)) {
                try {
                    JSONObject data = params.getJSONObject("data");
                    targetName = data.getString("method");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (!preCallApiWhiteList.contains(targetName)) {
                preCallApiSet.add(targetName);
            }
            // Debug builds only: the call is sent to the performance tracker as a stage log.
            if (CommonUtils.isApkDebug()) {
                try {
                    RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("JSApiHandler", "preload worker , get api call : " + name + " param : " + params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Only three APIs get a local answer, and any other name replies with a null result.
            // getSystemInfo passes null to SystemInfoUtil, and a parse failure also leaves result
            // null. getTinyLocalStorage replies with an empty data string.
            JSONObject result = null;
            if ("getSystemInfo".equals(name)) {
                String systemInfo = SystemInfoUtil.getSystemInfoInner(null);
                try {
                    result = JSON.parseObject(systemInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("getClientInfo".equals(name)) {
                result = SystemInfoUtil.getClientInfo(null);
            } else if ("getTinyLocalStorage".equals(name)) {
                result = new JSONObject();
                result.put("data", "");
            }
            if (CommonUtils.isApkDebug()) {
                try {
                    RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("JSApiHandler", "preload worker , get api call : " + name + " param : " + params + " result : " + result);
                    RVProxy.get(RVMonitor.class).flowLog("MessageChannel::w2r", params.toJSONString(), "Worker", "", "", null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The callback is invoked on every path through this branch, with null for names that
            // are not handled above.
            sendToWorkerCallback.onCallBack(result);
        } else {
            // With an App attached, dispatch is left entirely to the parent handler.
            super.handleMsgFromJs(name, params, sendToWorkerCallback, callbackId, isSync);
        }


    }

    /**
     * Before the parent hook, a watchShake call is reported as a sensor method. Keys are tested in
     * the order gyroscope, accelerometer, compass, and the first key present decides: true gives
     * the on variant, false the off variant. So monitorGyroscope false together with
     * monitorAccelerometer true yields offGyroscopeChange.
     */
    @Override
    protected void onApiCall(long start, NativeCallContext ctx) {
        try {
            String name = ctx.getName();
            if (TextUtils.equals(name, "watchShake")) {
                Render render = ctx.getRender();
                JSONObject param = ctx.getParams();
                Page page = null;
                if (render.getPage() instanceof Page) {
                    page = (Page) render.getPage();
                }
                String imonitorMethod = null;
                if (param.containsKey("monitorGyroscope") && param.getBoolean("monitorGyroscope")) {
                    imonitorMethod = "onGyroscopeChange";
                } else if (param.containsKey("monitorGyroscope") && !param.getBoolean("monitorGyroscope")) {
                    imonitorMethod = "offGyroscopeChange";
                } else if (param.containsKey("monitorAccelerometer") && param.getBoolean("monitorAccelerometer")) {
                    imonitorMethod = "onAccelerometerChange";
                } else if (param.containsKey("monitorAccelerometer") && !param.getBoolean("monitorAccelerometer")) {
                    imonitorMethod = "offAccelerometerChange";
                } else if (param.containsKey("monitorCompass") && param.getBoolean("monitorCompass")) {
                    imonitorMethod = "onCompassChange";
                } else if (param.containsKey("monitorCompass") && !param.getBoolean("monitorCompass")) {
                    imonitorMethod = "offCompassChange";
                }
                // A report needs both a matched method and a Page; it is committed with status 1.0
                // and a cost of 0.0.
                if (imonitorMethod != null && page != null) {
                    TriverLaunchPointer launchPointer = TriverLaunchPointer.build().setApp(page.getApp()).setStartParams((page.getApp() != null ? page.getApp().getStartParams() : null)).setStage("JSAPI").setStatus(1.0).create();
                    RVProxy.get(ITriverAppMonitorProxy.class).commitTriverJSAPI(launchPointer, imonitorMethod, 0.0, "");

                    // The flow log is written only when developer tools are open, and includes the
                    // time elapsed since start.
                    if (RVProxy.get(ITriverToolsProxy.class).isToolsOpen()) {
                        RVProxy.get(RVMonitor.class).flowLog("WORKER_API_SUCCESS", ctx.getId() + "____" +
                                name + "____" + param + "____" +
                                render.getCurrentUri() + "____TimeCost=" + (System.currentTimeMillis() - start), "Api",
                                render != null && render.getAppId() != null ? render.getAppId() : "", page.getPageURI(), null);
                    }
                }
            }
        } catch (Throwable exception) {
            // Any error in this reporting is logged, and the parent hook below still runs.
            RVLogger.e(TAG, exception);
        }
        super.onApiCall(start, ctx);
    }

    /**
     * Classifies the result as success or failure and reports it before the parent callback hook
     * runs.
     */
    @Override
    protected void onApiCallback(long start, NativeCallContext ctx, JSONObject result, boolean success) {
        try {
            Render render = ctx.getRender();
            String name = ctx.getName();
            JSONObject param = ctx.getParams();
            Page page = null;
            boolean apiSuccess = false;
            if (render.getPage() instanceof Page) {
                page = (Page) render.getPage();
            }
            // errCode defaults to 0 when error is absent. apiSuccess is true when there is no
            // error key or when error equals 0; an error value that is not an integer leaves it
            // false. For example, {error: 11} gives errCode 11 and failure, while {} gives
            // success.
            int errCode = JSONUtils.getInt(result, "error", 0);
            if (result.containsKey("error")) {
                try {
                    if (result.getInteger("error") == 0) {
                        apiSuccess = true;
                    }
                } catch (Exception ignore) {
                }
            } else {
                apiSuccess = true;
            }
            long timeCost = System.currentTimeMillis() - start;
            // The plugin version is looked up only for calls that carry a plugin id; otherwise
            // both plugin extras stay null.
            String pluginId = ctx.getPluginId();
            String pluginVersion = null;
            if (!TextUtils.isEmpty(pluginId)) {
                pluginVersion = CommonUtils.getPluginVersion(pluginId, page);
            }
            //只有error字段为0的情况才视为调用成功
            if (errCode == 0 && apiSuccess) {
                // Monitoring uses the resolved name, while the flow log below keeps the raw bridge
                // name.
                String api = resolveApiName(ctx.getName(), param);
                monitorAPISuccess(page, api, param);

                if (RVProxy.get(ITriverToolsProxy.class).isToolsOpen() && page != null) {
                    RVProxy.get(RVMonitor.class).flowLog("WORKER_API_SUCCESS", ctx.getId() + "____" +
                            name + "____" + param + "____" +
                            render.getCurrentUri() + "____TimeCost=" + timeCost, "Api",
                            render.getAppId() != null ? render.getAppId() : "", page != null ? page.getPageURI() : "", result);
                }

                if (page != null) {
                    // The success commit uses status 1.0 and passes errCode, which is 0 on this
                    // path.
                    TriverLaunchPointer launchPointer = TriverLaunchPointer.build().setApp(page.getApp()).setStartParams((page.getApp() != null ? page.getApp().getStartParams() : null)).setStage("JSAPI").setStatus(1.0).putExtra("pluginId", pluginId).putExtra("pluginVersion", pluginVersion).create();
                    RVProxy.get(ITriverAppMonitorProxy.class).commitTriverJSAPI(launchPointer, api, (double) errCode, "");
                }

                // A loadPlugin call made through internalAPI also gets a separate plugin-load
                // alarm with the measured time cost.
                if (TextUtils.equals(name, "internalAPI") &&
                        param != null &&
                        param.containsKey("method") &&
                        TextUtils.equals(param.getString("method"), "loadPlugin")) {
                    monitorLoadPluginApi(param, page, timeCost, null, null, true);
                }
                // On success, the authorize monitor receives null error details.
                CommonUtils.monitorAuthorizeApi(ctx, param, page, timeCost, api, null, null);
            } else {
                String api = resolveApiName(ctx.getName(), param);
                // errorMessage defaults to UNKNOWN, and errCode is sent as text, so 11 becomes
                // "11".
                String errMsg = JSONUtils.getString(result, "errorMessage", "UNKNOWN");
                String errCodeStr = "" + errCode;
                monitorAPIFail(page, api, errCodeStr, errMsg, param);

                if (RVProxy.get(ITriverToolsProxy.class).isToolsOpen() && page != null) {
                    RVProxy.get(RVMonitor.class).flowLog("WORKER_API_FAILED", ctx.getId() + "____" +
                            name + "____" + param + "____" +
                            page.getPageURI() + "____TimeCost=" + timeCost, "Api",
                            render.getAppId() != null ? render.getAppId() : "", page.getPageURI(), result);
                }

                if (page != null) {
                    // The failure commit uses status 0.0 and carries the whole result as JSON
                    // text.
                    TriverLaunchPointer launchPointer = TriverLaunchPointer.build().setApp(page.getApp()).setStartParams((page.getApp() != null ? page.getApp().getStartParams() : null)).setStage("JSAPI").setStatus(0.0).putExtra("pluginId", pluginId).putExtra("pluginVersion", pluginVersion).create();
                    RVProxy.get(ITriverAppMonitorProxy.class).commitTriverJSAPI(launchPointer, api, (double) errCode, result.toJSONString());
                }

                if (TextUtils.equals(name, "internalAPI") &&
                        param != null &&
                        param.containsKey("method") &&
                        TextUtils.equals(param.getString("method"), "loadPlugin")) {
                    // Unlike the alarm above, the plugin and authorize monitors take the error and
                    // message fields from the result, not errorMessage.
                    monitorLoadPluginApi(param, page, timeCost, result.getString("error"), result.getString("message"), false);
                }
                CommonUtils.monitorAuthorizeApi(ctx, param, page, timeCost, api, result.getString("error"), result.getString("message"));
            }
        } catch (Throwable exception) {
            // Any failure in monitoring is logged so that the parent callback hook below still
            // runs.
            RVLogger.e(TAG, exception);
        }
        super.onApiCallback(start, ctx, result, success);
    }

    /**
     * The parent is updated first; setting the local field then switches handleMsgFromJs out of
     * preload mode for later calls.
     */
    @Override
    public void setApp(App app) {
        super.setApp(app);
        this.app = app;
    }
}
