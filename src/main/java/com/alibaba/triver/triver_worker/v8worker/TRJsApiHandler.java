/*
 * Extends the legacy V8 worker JSAPI handler so that worker API calls are reported to monitoring
 * before control returns to the base class. On a call, only watchShake is inspected: its sensor
 * flags are turned into an on or off event name, which is committed as a JSAPI point. On a
 * callback, success is decided from the result's error field, and some API names are mapped to the
 * navigation or internal method they perform. The callback then sends success or failure alarms,
 * launch points, plugin-load data, authorize data and, when tools are open, flow logs. The set of
 * APIs that get major alarms is loaded lazily from config into a field shared by every call on
 * this handler, and each hook catches every throwable so the super call still runs.
 */
package com.alibaba.triver.triver_worker.v8worker;

import android.text.TextUtils;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.monitor.RVMonitor;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.legacy.v8worker.JsApiHandler;
import com.alibaba.ariver.legacy.v8worker.V8Worker;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.appmonitor.TriverLaunchPointer;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;
import com.alibaba.triver.kit.api.proxy.ITriverAppMonitorProxy;
import com.alibaba.triver.kit.api.proxy.ITriverToolsProxy;
import com.alibaba.triver.kit.api.utils.CommonUtils;

import java.util.Map;

public class TRJsApiHandler extends JsApiHandler {

    private static final String TAG = "TRJsApiHandler";

    /**
     * Filled lazily by needMonitor; null means it is not loaded yet, or the config group was
     * unavailable on the last attempt.
     */
    private JSONArray mMonitorApiList = null;

    public TRJsApiHandler(App app, V8Worker m) {
        super(app, m);
    }

    /**
     * Fallback white list, used when the monitorAPIList config is empty or cannot be parsed; it
     * appends to the current array, so the caller must assign a fresh JSONArray first.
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
     * Sends a failed major API alarm only for names in the monitor list; a null page sends the
     * alarm with a null app, and proxy exceptions are logged rather than thrown, so callback
     * handling continues.
     */
    private void monitorAPIFail(Page page, String apiName, String error, String desc, JSONObject apiParam) {
        try {
            if (needMonitor(apiName)) {
                App app = page != null ? page.getApp() : null;
                RVProxy.get(ITriverAppMonitorProxy.class).commitMajorAPIAlarm(false, app, apiName, error, desc, apiParam);
            }
        } catch (Exception e) {
            RVLogger.e(TAG, e);
        }
    }

    private void monitorAPISuccess(Page page, String apiName, JSONObject apiParam) {
        try {
            if (needMonitor(apiName)) {
                App app = page != null ? page.getApp() : null;
                RVProxy.get(ITriverAppMonitorProxy.class).commitMajorAPIAlarm(true, app, apiName, null, null, apiParam);
            }
        } catch (Exception e) {
            RVLogger.e(TAG, e);
        }
    }

    private void monitorLoadPluginApi(JSONObject param, Page page, long timeCost, String resultCode, String errorMessage, boolean success) {
        JSONObject monitorData = new JSONObject();
        String pluginStr = param.getJSONObject("param").getString("plugin");
        String[] plugins = pluginStr.split("@");
        String pluginId = plugins[0];
        String pluginVersion = "*";
        if (plugins.length > 1) {
            pluginVersion = plugins[1];
        }
        monitorData.put("pluginId", pluginId);
        monitorData.put("pluginVersion", pluginVersion);
        monitorData.put("timeCost", timeCost);
        if (page != null && page.getApp() != null) {
            monitorData.putAll(CommonUtils.getBasicAppMonitorData(page.getApp()));
        }
        RVProxy.get(ITriverAppMonitorProxy.class).trackAlarm(
                success, "Triver", "DynamicPluginTotal", resultCode, errorMessage, monitorData.toString());
    }

    /**
     * Loads the white list on first use from the "monitorAPIList" entry of the
     * "triver_important_config" group, parsed as a JSON array; an empty entry or a parse failure
     * falls back to the default list. If the group itself is null the field stays null, so this
     * returns false and the lookup is tried again on the next call.
     */
    private boolean needMonitor(String apiName) {
        if (mMonitorApiList == null) {
            Map<String, String> configs = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_important_config");
            if (configs != null) {
                String monitorApiListConfig = configs.get("monitorAPIList");
                if (!TextUtils.isEmpty(monitorApiListConfig)) {
                    try {
                        mMonitorApiList = JSON.parseArray(monitorApiListConfig);
                    } catch (Exception e) {
                        RVLogger.e(TAG, "parse monitorAPIList error, use default white list", e);
                        mMonitorApiList = new JSONArray();
                        initDefaultMonitorApiList();
                    }
                } else {
                    mMonitorApiList = new JSONArray();
                    initDefaultMonitorApiList();
                }
            }
        }
        if (mMonitorApiList != null) {
            // Matching uses the array's contains, so a name must equal a configured string
            // exactly, for example "addToCart".
            return mMonitorApiList.contains(apiName);
        }
        return false;
    }

    /**
     * Maps a raw bridge name to the operation it performs, so alarms and points are keyed by that
     * operation. pushWindow with param.closeAllWindow true becomes "reLaunch"; otherwise, with
     * param.closeCurrentWindow true, it becomes "redirectTo". switchTab with recreate true becomes
     * "reLaunch", and internalAPI with a non-empty method becomes that method, such as
     * "loadPlugin". Null inputs, other names and lookup errors return the name unchanged.
     */
    private String resolveApiName(String apiName, JSONObject apiParam) {
        if (apiName == null || apiParam == null) {
            return apiName;
        }

        try {
            if (TextUtils.equals(apiName, "pushWindow")) {
                if (apiParam.containsKey("param") && apiParam.getJSONObject("param") != null) {
                    JSONObject param = apiParam.getJSONObject("param");
                    // closeAllWindow is checked first, so a call with both flags true resolves to
                    // "reLaunch".
                    if (param.containsKey("closeAllWindow") && param.getBoolean("closeAllWindow")) {
                        return "reLaunch";
                    }
                    if (param.containsKey("closeCurrentWindow") && param.getBoolean("closeCurrentWindow")) {
                        return "redirectTo";
                    }
                }
            } else if (TextUtils.equals(apiName, "switchTab")) {
                if (apiParam.containsKey("recreate") && apiParam.getBoolean("recreate")) {
                    return "reLaunch";
                }
            } else if (TextUtils.equals(apiName, "internalAPI")) {
                if (apiParam.containsKey("method")) {
                    String methodName = apiParam.getString("method");
                    if (!TextUtils.isEmpty(methodName)) {
                        return methodName;
                    }
                }
            }
        } catch (Exception e) {
            RVLogger.e(TAG, e);
        }

        return apiName;
    }

    /**
     * Only watchShake gets extra handling here. Its params are checked in the order
     * monitorGyroscope, monitorAccelerometer, monitorCompass, and the first key present chooses
     * the event; for example, {"monitorCompass": false} gives "offCompassChange". The event is
     * committed with status 1.0 and code 0 only when an event was chosen and the render's page is
     * a Page. Any failure is logged so the base handling below still runs.
     */
    @Override
    protected void onApiCall(long start, NativeCallContext context) {
        try {
            final String apiName = context.getName();
            if (TextUtils.equals(apiName, "watchShake")){
                Render render = context.getRender();
                JSONObject param = context.getParams();

                Page page = render.getPage() instanceof Page ? (Page)render.getPage() : null;
                String event = null;
                if (param.containsKey("monitorGyroscope") && param.getBoolean("monitorGyroscope")){
                    event = "onGyroscopeChange";
                }else if (param.containsKey("monitorGyroscope") && !param.getBoolean("monitorGyroscope")){
                    event = "offGyroscopeChange";
                }else if (param.containsKey("monitorAccelerometer") && param.getBoolean("monitorAccelerometer")){
                    event = "onAccelerometerChange";
                }else if (param.containsKey("monitorAccelerometer") && !param.getBoolean("monitorAccelerometer")){
                    event = "offAccelerometerChange";
                }else if (param.containsKey("monitorCompass") && param.getBoolean("monitorCompass")){
                    event = "onCompassChange";
                }else if (param.containsKey("monitorCompass") &&!param.getBoolean("monitorCompass")){
                    event = "offCompassChange";
                }
                if (event !=null && page!=null){
                    TriverLaunchPointer pointer = TriverLaunchPointer.build()
                            .setApp(page.getApp())
                            .setStartParams(page.getApp() != null ? page.getApp().getStartParams() : null)
                            .setStage("JSAPI")
                            .setStatus(1.0)
                            .create();
                    RVProxy.get(ITriverAppMonitorProxy.class).commitTriverJSAPI(pointer, event, 0D, "");
                    // The flow log is written only when the tools proxy reports tools open, and it
                    // records the time elapsed since start as the cost.
                    if (RVProxy.get(ITriverToolsProxy.class).isToolsOpen()) {
                        RVProxy.get(RVMonitor.class).flowLog("WORKER_API_SUCCESS",
                                context.getId() + "____" + apiName + "____" + param + "____" + render.getCurrentUri()
                                        + "____TimeCost=" + (System.currentTimeMillis() - start), "Api"
                                , render == null || render.getAppId() == null ? "" : render.getAppId()
                                , page.getPageURI(), null);
                    }
                }
            }
        } catch (Throwable tr) {
            RVLogger.e(TAG, tr);
        }
        super.onApiCall(start, context);
    }

    /**
     * Runs once the API has produced its result, before the base callback. A call counts as
     * successful only when the result's "error" is absent or the integer 0. For {"error": 11},
     * code is 11 and success is false, so the failure branch reports error "11"; for {}, both
     * checks pass and the success branch runs.
     */
    @Override
    protected void onApiCallback(long start, NativeCallContext context, JSONObject result) {
        try {
            Render render = context.getRender();
            String name = context.getName();
            JSONObject apiParam = context.getParams();
            Page page = render.getPage() instanceof Page ? (Page)render.getPage() : null;
            boolean success = true;
            // getInt gives 0 when "error" is missing; the separate getInteger check below catches
            // a value that cannot be read as an integer and marks the call failed.
            int code = JSONUtils.getInt(result, "error", 0);
            if (result.containsKey("error")) {
                try {
                    int resultCode = result.getInteger("error");
                    success = resultCode == 0;
                } catch (Exception e) {
                    success = false;
                }
            }

            long timeCost = System.currentTimeMillis() - start;
            if (code == 0 && success) {
                // The resolved name is used for alarms, points and authorize data, while the flow
                // logs keep the raw bridge name.
                final String apiName = resolveApiName(context.getName(), apiParam);
                monitorAPISuccess(page, apiName, apiParam);
                if (RVProxy.get(ITriverToolsProxy.class).isToolsOpen()&&page!=null) {
                    RVProxy.get(RVMonitor.class).flowLog("WORKER_API_SUCCESS",
                            context.getId() + "____" + name + "____" + apiParam + "____" + render.getCurrentUri()
                            + "____TimeCost=" + timeCost, "Api"
                            , render != null && render.getAppId() != null ? render.getAppId() : ""
                            , page != null ? page.getPageURI() : "", result);
                }
                if (page != null) {
                    TriverLaunchPointer pointer = TriverLaunchPointer.build()
                            .setApp(page.getApp())
                            .setStartParams(page.getApp() != null ? page.getApp().getStartParams() : null)
                            .setStage("JSAPI")
                            .setStatus(1.0)
                            .create();
                    RVProxy.get(ITriverAppMonitorProxy.class).commitTriverJSAPI(pointer, apiName, Double.valueOf(code),
                            "");
                }
                // loadPlugin arrives as internalAPI, so both the raw name and its method are
                // checked before plugin timing is reported.
                if (TextUtils.equals(name, "internalAPI")) {
                    if (apiParam != null && apiParam.containsKey("method") &&
                            TextUtils.equals(apiParam.getString("method"), "loadPlugin")) {
                        monitorLoadPluginApi(apiParam, page, timeCost, null, null, true);
                    }
                }
                CommonUtils.monitorAuthorizeApi(context, apiParam, page, timeCost, apiName, null, null);
            } else {
                final String apiName = resolveApiName(context.getName(), apiParam);
                // The alarm description falls back to "UNKNOWN" when the result has no
                // errorMessage.
                String errorMsg = JSONUtils.getString(result, "errorMessage", "UNKNOWN");
                monitorAPIFail(page, apiName, "" + code, errorMsg, apiParam);
                if (RVProxy.get(ITriverToolsProxy.class).isToolsOpen()&&page!=null) {
                    RVProxy.get(RVMonitor.class).flowLog("WORKER_API_FAILED",
                            context.getId() + "____" + name + "____" + apiParam + "____" + page.getPageURI()
                                    + "____TimeCost=" + timeCost, "Api"
                            , render == null || render.getAppId() == null ? "" : render.getAppId()
                            , page.getPageURI(), result);
                }
                if (page != null) {
                    TriverLaunchPointer pointer = TriverLaunchPointer.build()
                            .setApp(page.getApp())
                            .setStartParams(page.getApp() != null ? page.getApp().getStartParams() : null)
                            .setStage("JSAPI")
                            .setStatus(0.0)
                            .create();
                    RVProxy.get(ITriverAppMonitorProxy.class).commitTriverJSAPI(pointer, apiName, Double.valueOf(code),
                            result.toJSONString());
                }
                if (TextUtils.equals(name, "internalAPI")){
                    if (apiParam != null && apiParam.containsKey("method") &&
                            TextUtils.equals(apiParam.getString("method"), "loadPlugin")) {
                        // The plugin and authorize reports read the "error" and "message" keys,
                        // not the "errorMessage" key used for the alarm above.
                        monitorLoadPluginApi(apiParam, page, timeCost,
                                result.getString("error"), result.getString("message"), false);
                    }
                }
                CommonUtils.monitorAuthorizeApi(context, apiParam, page, timeCost, apiName,
                        result.getString("error"), result.getString("message"));
            }
        } catch (Throwable tr) {
            RVLogger.e(TAG, tr);
        }
        // Always reached, because every throwable above is caught.
        super.onApiCallback(start, context, result);
    }
}
