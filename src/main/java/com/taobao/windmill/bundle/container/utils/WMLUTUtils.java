/*
 * Reports mini-app user-tracking events, performance statistics and alarms to pluggable services
 * looked up at call time through WML or WMLServiceManager, and skips each report when the lookup
 * returns null. The top-level methods forward UI events such as control hits, exposures and page
 * properties, adding the app id. Stat builds two JSON objects per event, string dimensions in
 * metrics and numeric measures in args, and sends them under module "Windmill". Page and launch
 * performance also go to an APM adapter. Alarm sends success or failure codes with context
 * serialized as a JSON string. The static start-time cache links Stat.commitAppStart,
 * Stat.commitAppRendered and the launcher alarms, so their call order matters.
 */
package com.taobao.windmill.bundle.container.utils;

import android.app.Activity;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.WMLMultiProcessUtils;
import com.taobao.windmill.WMLServiceManager;
import com.taobao.windmill.bridge.WMLPerfLog;
import com.taobao.windmill.bundle.WML;
import com.taobao.windmill.bundle.container.context.IWMLContext;
import com.taobao.windmill.bundle.container.launcher.MonitorExtra;
import com.taobao.windmill.bundle.container.router.WMLPageModel;
import com.taobao.windmill.helper.WMLTimingLogger;
import com.taobao.windmill.rt.runtime.WMLPageObject;
import com.taobao.windmill.service.IWMLApmGenerateService;
import com.taobao.windmill.service.IWMLLogService;
import com.taobao.windmill.service.IWMLUserTrackService;

import java.util.HashMap;
import java.util.Map;

public class WMLUTUtils {
    /**
     * Start times from SystemClock.elapsedRealtime(), in milliseconds, keyed by key.toString().
     * Stat.commitAppStart writes an entry and Stat.commitAppRendered removes it.
     * Alarm.commitLauncherSuccess and the context overload of commitLaucherFail only report while
     * the entry for their context is still present.
     */
    private static Map<String, Long> sCacheStart = new HashMap<String, Long>(10);

    /**
     * Sends a control-hit event named "Button-" plus controlName, so "Share" becomes
     * "Button-Share". A null appId sends nothing. "miniapp_id" is put first and the kvs are put
     * after it, so a pair keyed "miniapp_id" replaces the app id, and among duplicate keys in kvs
     * the last one wins.
     */
    public static void commitViewHit(String appId, String controlName, Pair<String, String>... kvs) {
        if (appId == null) {
            return;
        }
        IWMLUserTrackService userTrackService = WML.getInstance().getService(IWMLUserTrackService.class);
        if (userTrackService != null) {
            Map<String, String> utParams = new HashMap<>();
            utParams.put("miniapp_id", appId);
            // kvs is null only when a caller passes an explicit null array; calling with no pairs
            // gives an empty array and the loop adds nothing.
            if (kvs != null) {
                for (Pair<String, String> item : kvs) {
                    utParams.put(item.first, item.second);
                }
            }
            userTrackService.controlHit("Button-" + controlName, utParams);
        }
    }

    /**
     * Same event as the appId overload, but the app id comes from this context package's
     * IWMLContext. A null context sends nothing.
     */
    public static void commitViewHit(IWMLContext wmlMonitorContext, String controlName, Pair<String, String>... kvs) {
        if (wmlMonitorContext == null) {
            return;
        }

        IWMLUserTrackService userTrackService = WML.getInstance().getService(IWMLUserTrackService.class);
        if (userTrackService != null) {
            Map<String, String> utParams = new HashMap<>();
            utParams.put("miniapp_id", wmlMonitorContext.getAppId());
            if (kvs != null) {
                for (Pair<String, String> item : kvs) {
                    utParams.put(item.first, item.second);
                }
            }
            userTrackService.controlHit("Button-" + controlName, utParams);
        }
    }

    /**
     * Takes the core-package IWMLContext, a different type from the one used by commitViewHit, and
     * tags the fragment under "wml-id-pre". The context is dereferenced without a check whenever
     * the service exists, so callers must pass a non-null one.
     */
    public static void onFragmentVisible(Fragment instance, com.taobao.windmill.bundle.container.core.IWMLContext wmlRuntimeContext) {
        IWMLUserTrackService userTrackService = WML.getInstance().getService(IWMLUserTrackService.class);
        if (userTrackService != null) {
            Map<String, String> utMap = new HashMap<String, String>();
            utMap.put("wml-id-pre", wmlRuntimeContext.getAppId());
            userTrackService.onFragmentVisible(instance, utMap);
        }
    }

    /**
     * Forwards directly when the service exists; nothing is tracked otherwise.
     */
    public static void pageDisAppearForActivity(Activity activity) {
        IWMLUserTrackService userTrackService = WML.getInstance().getService(IWMLUserTrackService.class);
        if (userTrackService != null) {
            userTrackService.pageDisAppearForActivity(activity);
        }
    }

    /**
     * Builds the same parameter map as commitViewHit: "miniapp_id" first, then the kvs override
     * it. It passes controlName through unchanged, without the "Button-" prefix, together with the
     * view and event id.
     */
    public static void setExposureTag(IWMLContext wmlMonitorContext, View view, String eventId, String controlName, Pair<String, String>... kvs) {
        if (wmlMonitorContext == null) {
            return;
        }
        IWMLUserTrackService userTrackService = WML.getInstance().getService(IWMLUserTrackService.class);
        if (userTrackService != null) {
            Map<String, String> utParams = new HashMap<>();
            utParams.put("miniapp_id", wmlMonitorContext.getAppId());
            if (kvs != null) {
                for (Pair<String, String> item : kvs) {
                    utParams.put(item.first, item.second);
                }
            }
            userTrackService.setExposureTag(view, eventId, controlName, utParams);
        }
    }

    public static void skipActivityTracker(Activity activity) {
        IWMLUserTrackService userTrackService = WML.getInstance().getService(IWMLUserTrackService.class);
        if (userTrackService != null) {
            userTrackService.skipActivityTracker(activity);
        }
    }

    /**
     * Returns false when no tracking service is registered; otherwise returns whatever the service
     * reports.
     */
    public static boolean startExpoTrack(Activity activity) {
        IWMLUserTrackService userTrackService = WML.getInstance().getService(IWMLUserTrackService.class);
        if (userTrackService != null) {
            return userTrackService.startExpoTrack(activity);
        }
        return false;
    }

    /**
     * "wml-url" is always set. The app id, the utparam-cnt JSON and the version fields are added
     * only with a non-null context, so a null context yields a map holding only "wml-url".
     */
    public static void updatePageProperties(Activity activity, com.taobao.windmill.bundle.container.core.IWMLContext wmlRuntimeContext, String utPageName, boolean needFilter) {
        IWMLUserTrackService userTrackService = WML.getInstance().getService(IWMLUserTrackService.class);
        if (userTrackService != null) {

            Map<String, String> utMap = new HashMap<String, String>();
            utMap.put("wml-url", utPageName);
            if (wmlRuntimeContext != null) {
                utMap.put("wml-id", wmlRuntimeContext.getAppId());

                JSONObject utCnt = new JSONObject();
                // needFilter picks the object type: true gives "index" and false gives "subpage".
                // The result is, for example,
                // {"miniapp_object_type":"index","miniapp_id":"a1","miniapp_template_id":"t1"},
                // embedded as a string under "utparam-cnt".
                utCnt.put("miniapp_object_type", needFilter ? "index" : "subpage");
                utCnt.put("miniapp_id", wmlRuntimeContext.getAppId());
                // Both the app info wrapper and its nested appInfo can be null before loading
                // completes, so the template id is omitted rather than dereferenced.
                if (wmlRuntimeContext.getAppInfo() != null && wmlRuntimeContext.getAppInfo().appInfo != null) {
                    utCnt.put("miniapp_template_id", wmlRuntimeContext.getAppInfo().appInfo.templateAppId);
                }
                utMap.put("utparam-cnt", utCnt.toJSONString());

                if (wmlRuntimeContext.getAppInfo() != null && wmlRuntimeContext.getAppInfo().appInfo != null) {
                    utMap.put("wml-version", wmlRuntimeContext.getAppInfo().appInfo.version);
                    utMap.put("wml-template-id", wmlRuntimeContext.getAppInfo().appInfo.templateAppId);
                }
            }
            userTrackService.updatePageProperties(activity, utMap);
        }
    }

    /**
     * Looks the service up through WMLServiceManager rather than WML.getInstance(), unlike the
     * other top-level methods.
     */
    public static void viewAutoExposure(Activity instance, String spmCnt) {
        IWMLUserTrackService userTrackService = WMLServiceManager.getService(IWMLUserTrackService.class);
        if (userTrackService != null) {
            userTrackService.viewAutoExposure(instance, spmCnt);
        }
    }

    /**
     * Performance statistics. Every event is sent with module "Windmill", string dimensions in
     * metrics and numeric measures in args.
     */
    public static class Stat {

        /**
         * Single exit point for every Stat event; the event is dropped when no tracking service is
         * registered.
         */
        private static void trackStat(String module, String eventName, JSONObject metrics, JSONObject args) {
            IWMLUserTrackService userTrackService = WML.getInstance().getService(IWMLUserTrackService.class);
            if (userTrackService != null) {

                userTrackService.trackStat(module, eventName, metrics, args);
            }
        }

        /**
         * The key is converted with toString(), so a null key throws. The map is cleared when it
         * holds more than 10 entries: with 11 pending starts, the next call empties the map and
         * leaves only the new entry. Pending starts dropped this way never produce a render event.
         */
        public static void commitAppStart(Object key) {
            if (sCacheStart.size() > 10) {
                sCacheStart.clear();
            }
            sCacheStart.put(key.toString(), SystemClock.elapsedRealtime());
        }

        /**
         * remove() both reads and consumes the start time, so only the first call per key reports;
         * later calls, or calls without a matching commitAppStart, return early. For example, a
         * start at 10000 ms and a call at 10350 ms report time 350. The context must be non-null
         * once a start time is found.
         */
        public static void commitAppRendered(Object key, com.taobao.windmill.bundle.container.core.IWMLContext wmlRuntimeContext) {
            Long timeS = sCacheStart.remove(key.toString());
            if (timeS == null) {
                return;
            }

            JSONObject metrics = new JSONObject();
            JSONObject args = new JSONObject();
            metrics.put("wml-id", wmlRuntimeContext.getAppId());
            if (wmlRuntimeContext.getAppInfo() != null && wmlRuntimeContext.getAppInfo().appInfo != null) {
                metrics.put("wml-version", wmlRuntimeContext.getAppInfo().appInfo.version);
                metrics.put("wml-template-id", wmlRuntimeContext.getAppInfo().appInfo.templateAppId);
            }

            // Stored as the string "true" or "false" rather than a boolean.
            metrics.put("InSubProcess", String.valueOf(WMLMultiProcessUtils.isInSubProcess()));
            metrics.put("PhoneClass", WMLMultiProcessUtils.getPhoneClass());

            args.put("time", SystemClock.elapsedRealtime() - timeS);

            trackStat("Windmill", "render", metrics, args);
        }

        /**
         * Reports a caller-measured duration in milliseconds under "app_duration". Here
         * InSubProcess is recorded only inside the app-info branch, and PhoneClass is not sent.
         */
        public static void commitAppDuration(com.taobao.windmill.bundle.container.core.IWMLContext wmlRuntimeContext, long duration) {
            JSONObject metrics = new JSONObject();
            JSONObject args = new JSONObject();

            metrics.put("wml-id", wmlRuntimeContext.getAppId());
            if (wmlRuntimeContext.getAppInfo() != null && wmlRuntimeContext.getAppInfo().appInfo != null) {
                metrics.put("wml-version", wmlRuntimeContext.getAppInfo().appInfo.version);
                metrics.put("wml-template-id", wmlRuntimeContext.getAppInfo().appInfo.templateAppId);
                metrics.put("InSubProcess", String.valueOf(WMLMultiProcessUtils.isInSubProcess()));
            }

            args.put("time", duration);

            trackStat("Windmill", "app_duration", metrics, args);
        }

        /**
         * Returns without sending when the logger or its step list is null. Dimensions are layered
         * in order: logger properties first, then extra dimensions, which replace equal keys.
         * extra's maps are read directly once extra is non-null.
         */
        public static void commitPageMonitor(com.taobao.windmill.bundle.container.core.IWMLContext wmlRuntimeContext, WMLTimingLogger logger, MonitorExtra extra) {
            if (logger == null || logger.getLogList() == null) {
                return;
            }
            JSONObject metrics = new JSONObject();
            JSONObject args = new JSONObject();
            if (logger.getProperties() != null) {
                metrics.putAll(logger.getProperties());
            }
            if (extra != null && !extra.dimensionValues.isEmpty()) {
                metrics.putAll(extra.dimensionValues);
            }

            // Each logged step becomes a measure named by its label; if two steps share a label,
            // the later one's value is kept.
            for (Pair<String, Long> item : logger.getLogList()) {
                args.put(item.first, item.second);
            }

            // Put after both putAll calls, so these two values win over same-named keys from the
            // logger or extra.
            metrics.put("InSubProcess", String.valueOf(WMLMultiProcessUtils.isInSubProcess()));
            metrics.put("PhoneClass",WMLMultiProcessUtils.getPhoneClass());

            // extra measures are applied after pageTotal, so a "pageTotal" entry in measureValues
            // replaces the logger's total.
            args.put("pageTotal", logger.getTotalTime());
            if (extra != null && !extra.measureValues.isEmpty()) {
                args.putAll(extra.measureValues);
            }

            String logContext = "AppPage:" + metrics.toJSONString() + ",performance:" + args.toJSONString();

            trackStat("Windmill", "AppPage", metrics, args);
        }

        /**
         * Only reports when the page's perf log and its map exist; in that case the same page data
         * also goes to the APM adapter. Dimension keys here are camelCase ("wmlId"), unlike the
         * hyphenated keys of the render and monitor events.
         */
        public static void commitPagePerformance(@NonNull com.taobao.windmill.bundle.container.core.IWMLContext wmlRuntimeContext, @NonNull WMLPageObject pageObject, @NonNull String status, @NonNull String msg, @Nullable String errorMsg, @NonNull String renderer) {
            final WMLPerfLog perfLog = pageObject.mPerfLog;
            if (perfLog != null && perfLog.getPerfLogMap() != null) {

                JSONObject metrics = new JSONObject();
                JSONObject args = new JSONObject();
                metrics.put("wmlId", wmlRuntimeContext.getAppId());
                if (wmlRuntimeContext.getAppInfo() != null && wmlRuntimeContext.getAppInfo().appInfo != null) {
                    metrics.put("wmlVersion", wmlRuntimeContext.getAppInfo().appInfo.version);
                    metrics.put("wmlTemplateId", wmlRuntimeContext.getAppInfo().appInfo.templateAppId);
                }
                metrics.put("url", pageObject.bundleUrl);
                metrics.put("render", renderer);

                metrics.put("status", status);
                metrics.put("InSubProcess", String.valueOf(WMLMultiProcessUtils.isInSubProcess()));
                metrics.put("PhoneClass", WMLMultiProcessUtils.getPhoneClass());

                // TextUtils.isEmpty treats null and "" alike, so errorMsg is added only when it
                // has text.
                if (!TextUtils.isEmpty(errorMsg)) {
                    metrics.put("errorMsg", errorMsg);
                }

                // The measures are the perf log map's entries as they are at this moment.
                args.putAll(perfLog.getPerfLogMap());
                String logContext = "PagePerformance:" + metrics.toJSONString() + ",performance:" + args.toJSONString();

                trackStat("Windmill", "PagePerformance", metrics, args);

                commitPagePerformanceToApm(wmlRuntimeContext, pageObject, status, msg, errorMsg, renderer);
            }
        }

        /**
         * Drives the "windmillPage" adapter through a fixed sequence: onStart, properties,
         * statistics, stages, then onEnd. Every early return happens before onStart, so a started
         * adapter always reaches onEnd unless a call throws.
         */
        private static void commitPagePerformanceToApm(@NonNull com.taobao.windmill.bundle.container.core.IWMLContext wmlRuntimeContext, @NonNull WMLPageObject pageObject, @NonNull String status, @NonNull String msg, @Nullable String errorMsg, @NonNull String renderer) {
            IWMLApmGenerateService monitorService = WMLServiceManager.getService(IWMLApmGenerateService.class);
            if (monitorService == null) {
                return;
            }
            IWMLApmGenerateService.IWindmillApmAdapter adapter = monitorService.createWindmillApmAdapterByType("windmillPage");
            WMLPerfLog perfLog = pageObject.mPerfLog;
            if (adapter == null) {
                return;
            }
            if (perfLog == null || perfLog.getPerfLogMap() == null) {
                return;
            }

            if (wmlRuntimeContext == null || !(wmlRuntimeContext instanceof com.taobao.windmill.bundle.container.core.IWMLContext)) {
                return;
            }

            // The adapter session id is the runtime instance id when it exists and is non-empty;
            // otherwise it is the app id. An instance id of "" therefore falls back to the app id.
            if (wmlRuntimeContext.getRuntimeInstance() != null && !TextUtils.isEmpty(wmlRuntimeContext.getRuntimeInstance().getInstanceId())) {
                adapter.onStart(wmlRuntimeContext.getRuntimeInstance().getInstanceId());
            } else {
                adapter.onStart(wmlRuntimeContext.getAppId());
            }
            // App identity here is taken from the perf log, whereas commitPagePerformance reads it
            // from the context.
            adapter.addProperty("wmlId", perfLog.getWmlId());
            adapter.addProperty("wmlTemplateId", perfLog.getWmltemplateid());
            adapter.addProperty("wmlVersion", perfLog.getWmlversion());
            adapter.addProperty("url", pageObject.bundleUrl);
            adapter.addProperty("renderer", renderer);
            adapter.addProperty("status", status);
            adapter.addProperty("errorMsg", errorMsg);
            // Carries the raw instance id, which can be null or empty even when onStart fell back
            // to the app id.
            adapter.addProperty("wmlLaunchId", wmlRuntimeContext.getRuntimeInstance() != null ? wmlRuntimeContext.getRuntimeInstance().getInstanceId() : null);
            // The msg argument is reported as the page id.
            adapter.addProperty("wmlPageId", msg);
            adapter.addProperty("InSubProcess", String.valueOf(WMLMultiProcessUtils.isInSubProcess()));
            adapter.addProperty("PhoneClass", WMLMultiProcessUtils.getPhoneClass());

            // The average message cost comes from the perf log itself; the other four statistics
            // are looked up in its map by key.
            adapter.addStatistic("messageCost", perfLog.getAvgMessageCostTime());
            adapter.addStatistic("upStream", perfLog.getValueInPerfLogMap("upStream"));
            adapter.addStatistic("downStream", perfLog.getValueInPerfLogMap("downStream"));
            adapter.addStatistic("maxDOMDeep", perfLog.getValueInPerfLogMap("maxDOMDeep"));
            adapter.addStatistic("oversizeImg", perfLog.getValueInPerfLogMap("oversizeImg"));

            // Each stage timestamp is read from the perf log map under the same name it is
            // reported with.
            adapter.onStage("pageStart", perfLog.getValueInPerfLogMap("pageStart"));
            adapter.onStage("pageFileLoaded", perfLog.getValueInPerfLogMap("pageFileLoaded"));
            adapter.onStage("createPageStart", perfLog.getValueInPerfLogMap("createPageStart"));
            adapter.onStage("createPageEnd", perfLog.getValueInPerfLogMap("createPageEnd"));

            adapter.onStage("pageShown", perfLog.getValueInPerfLogMap("pageShown"));
            adapter.onStage("createViewStart", perfLog.getValueInPerfLogMap("createViewStart"));
            adapter.onStage("createViewEnd", perfLog.getValueInPerfLogMap("createViewEnd"));
            adapter.onStage("domLoading", perfLog.getValueInPerfLogMap("domLoading"));
            adapter.onStage("domLoaded", perfLog.getValueInPerfLogMap("domLoaded"));
            adapter.onStage("pageLoaded", perfLog.getValueInPerfLogMap("pageLoaded"));
            adapter.onStage("allFinished", perfLog.getValueInPerfLogMap("allFinished"));
            adapter.onStage("pageClosed", perfLog.getValueInPerfLogMap("pageClosed"));

            adapter.onStage("pageFileLoaded", perfLog.getValueInPerfLogMap("pageFileLoaded"));

            adapter.onEnd();
        }


        /**
         * Same layering as commitPageMonitor: logger properties, then extra dimensions, then the
         * process and phone-class values. Step durations go into args, followed by "launchTotal",
         * which extra measures can replace.
         */
        public static void commitLaunchMonitor(com.taobao.windmill.bundle.container.core.IWMLContext wmlRuntimeContext, WMLTimingLogger logger, MonitorExtra extra) {
            if (logger == null || logger.getLogList() == null) {
                return;
            }
            JSONObject metrics = new JSONObject();
            JSONObject args = new JSONObject();
            if (logger.getProperties() != null) {
                metrics.putAll(logger.getProperties());
            }
            if (extra != null && !extra.dimensionValues.isEmpty()) {
                metrics.putAll(extra.dimensionValues);
            }
            metrics.put("InSubProcess", String.valueOf(WMLMultiProcessUtils.isInSubProcess()));
            metrics.put("PhoneClass", WMLMultiProcessUtils.getPhoneClass());
            // Duplicate step labels keep the last logged duration.
            for (Pair<String, Long> item : logger.getLogList()) {
                args.put(item.first, item.second);
            }
            args.put("launchTotal", logger.getTotalTime());
            if (extra != null && !extra.measureValues.isEmpty()) {
                args.putAll(extra.measureValues);
            }

            String logContext = "AppLaunchV2:" + metrics.toJSONString() + ",performance:" + args.toJSONString();

            trackStat("Windmill", "AppLaunchV2", metrics, args);
        }

        /**
         * Sends nothing unless the perf log and its map exist; the same data then goes to the
         * launch APM adapter. renderType is reported under the dimension "storage", and errorMsg
         * is added only when non-empty.
         */
        public static void commitLaunchPerformance(Object key, com.taobao.windmill.bundle.container.core.IWMLContext wmlRuntimeContext, WMLPerfLog perfLog, String renderType, String status, String errorMsg) {
            if (perfLog == null || perfLog.getPerfLogMap() == null) {
                return;
            }
            JSONObject metrics = new JSONObject();
            JSONObject args = new JSONObject();
            metrics.put("wmlId", wmlRuntimeContext.getAppId());
            if (wmlRuntimeContext.getAppInfo() != null && wmlRuntimeContext.getAppInfo().appInfo != null) {
                metrics.put("wmlVersion", wmlRuntimeContext.getAppInfo().appInfo.version);
                metrics.put("wmlTemplateId", wmlRuntimeContext.getAppInfo().appInfo.templateAppId);
            }
            metrics.put("storage", renderType);
            metrics.put("status", status);
            if (!TextUtils.isEmpty(errorMsg)) {
                metrics.put("errorMsg", errorMsg);
            }

            metrics.put("InSubProcess", String.valueOf(WMLMultiProcessUtils.isInSubProcess()));
            metrics.put("PhoneClass",WMLMultiProcessUtils.getPhoneClass());

            args.putAll(perfLog.getPerfLogMap());
            String logContext = "AppLaunch:" + metrics.toJSONString() + ",performance:" + args.toJSONString();

            trackStat("Windmill", "AppLaunch", metrics, args);

            commitLaunchPerformanceToAPM(wmlRuntimeContext, perfLog, renderType, status, errorMsg);
        }

        /**
         * Uses the "windmillLaunch" adapter with the same onStart, properties, stages, onEnd
         * sequence as the page version. All checks return before onStart, and the session id again
         * falls back from the instance id to the app id.
         */
        private static void commitLaunchPerformanceToAPM(com.taobao.windmill.bundle.container.core.IWMLContext wmlRuntimeContext, WMLPerfLog perfLog, String renderType, String status, String errorMsg) {
            IWMLApmGenerateService monitorService = WMLServiceManager.getService(IWMLApmGenerateService.class);
            if (monitorService == null) {
                return;
            }

            IWMLApmGenerateService.IWindmillApmAdapter adapter = monitorService.createWindmillApmAdapterByType("windmillLaunch");
            if (adapter == null) {
                return;
            }

            if (perfLog == null || perfLog.getPerfLogMap() == null) {
                return;
            }

            if (wmlRuntimeContext == null || !(wmlRuntimeContext instanceof com.taobao.windmill.bundle.container.core.IWMLContext)) {
                return;
            }

            if (wmlRuntimeContext.getRuntimeInstance() != null && !TextUtils.isEmpty(wmlRuntimeContext.getRuntimeInstance().getInstanceId())) {
                adapter.onStart(wmlRuntimeContext.getRuntimeInstance().getInstanceId());
            } else {
                adapter.onStart(wmlRuntimeContext.getAppId());
            }

            adapter.addProperty("wmlId", perfLog.getWmlId());
            adapter.addProperty("wmlTemplateId", perfLog.getWmltemplateid());
            adapter.addProperty("wmlVersion", perfLog.getWmlversion());
            // The render type keeps the "storage" name used in the trackStat launch event.
            adapter.addProperty("storage", renderType);
            adapter.addProperty("status", status);
            adapter.addProperty("errorMsg", errorMsg);

            adapter.addProperty("InSubProcess", String.valueOf(WMLMultiProcessUtils.isInSubProcess()));
            adapter.addProperty("PhoneClass", WMLMultiProcessUtils.getPhoneClass());

            // Launch stage timestamps, each read from the perf log map.
            adapter.onStage("launchStart", perfLog.getValueInPerfLogMap("launchStart"));
            adapter.onStage("runtimeReady", perfLog.getValueInPerfLogMap("runtimeReady"));
            adapter.onStage("workerLoaded", perfLog.getValueInPerfLogMap("workerLoaded"));
            adapter.onStage("workerComplete", perfLog.getValueInPerfLogMap("workerComplete"));
            adapter.onStage("workerReady", perfLog.getValueInPerfLogMap("workerReady"));
            adapter.onStage("storageLoading", perfLog.getValueInPerfLogMap("storageLoading"));
            adapter.onStage("storageLoaded", perfLog.getValueInPerfLogMap("storageLoaded"));
            adapter.onStage("appLoaded", perfLog.getValueInPerfLogMap("appLoaded"));
            adapter.onStage("appJSLoaded", perfLog.getValueInPerfLogMap("appJSLoaded"));
            adapter.onStage("appActivating", perfLog.getValueInPerfLogMap("appActivated"));
            adapter.onStage("appActivated", perfLog.getValueInPerfLogMap("appActivated"));
            adapter.onEnd();
        }

        /**
         * Bridge calls put the app identity in a nested JSON object under "info" in metrics; the
         * args object is always empty. status and url may be null.
         */
        public static void commitBridgeInvoke(@NonNull com.taobao.windmill.bundle.container.core.IWMLContext wmlRuntimeContext, @NonNull String bridgeName, @NonNull String nativeName, @Nullable String status, @Nullable String url) {
            JSONObject metrices = new JSONObject();
            JSONObject argsMap = new JSONObject();

            argsMap.put("wmlId", wmlRuntimeContext.getAppId());
            // The template id and version are only added when app info is loaded, as elsewhere in
            // this class.
            if (wmlRuntimeContext.getAppInfo() != null && wmlRuntimeContext.getAppInfo().appInfo != null) {
                argsMap.put("wmlTemplateId", wmlRuntimeContext.getAppInfo().appInfo.templateAppId);
                argsMap.put("wmlVersion", wmlRuntimeContext.getAppInfo().appInfo.version);
            }

            metrices.put("info", argsMap);
            metrices.put("name", bridgeName);
            metrices.put("nativeName", nativeName);
            metrices.put("status", status);
            metrices.put("url", url);

            trackStat("Windmill", "BridgeInvoke", metrices, new JSONObject());
        }
    }

    /**
     * Alarms. Each one sends module "Windmill", a monitor point, an error code, a message and a
     * JSON string of context fields. Unlike Stat, PhoneClass is added only when running in a
     * sub-process.
     */
    public static class Alarm {

        /**
         * Single exit point for every alarm; the alarm is dropped when no tracking service is
         * registered.
         */
        private static void trackAlarm(String module, String monitorPoint, String arg1, String arg2, String arg3) {
            IWMLUserTrackService userTrackService = WML.getInstance().getService(IWMLUserTrackService.class);

            if (userTrackService != null) {

                userTrackService.trackAlarm(module, monitorPoint, arg1, arg2, arg3);
            }
        }

        /**
         * The caller's error code and message are forwarded as the alarm's second and third
         * arguments under the point "app_code_error".
         */
        public static void commitAppCodeError(String url, String errorCode, String errorMessage) {
            JSONObject utArgs = new JSONObject();
            utArgs.put("url", url);
            utArgs.put("InSubProcess", String.valueOf(WMLMultiProcessUtils.isInSubProcess()));

            if(WMLMultiProcessUtils.isInSubProcess()){
                utArgs.put("PhoneClass",WMLMultiProcessUtils.getPhoneClass());
            }

            trackAlarm("Windmill", "app_code_error", errorCode, errorMessage, utArgs.toJSONString());
        }

        /**
         * Fires only while the start cache holds wmlRuntimeContext.toString(). That holds once
         * commitAppStart was called with this context, or any key with the same string, and before
         * commitAppRendered consumed it or the cache was cleared. Success is signalled by code
         * "wml_success" with an empty message. The context must be non-null.
         */
        public static void commitLauncherSuccess(com.taobao.windmill.bundle.container.core.IWMLContext wmlRuntimeContext) {
            if (!sCacheStart.containsKey(wmlRuntimeContext.toString())) {
                return;
            }

            JSONObject utArgs = new JSONObject();
            utArgs.put("wml-id", wmlRuntimeContext.getAppId());
            if (wmlRuntimeContext.getAppInfo() != null && wmlRuntimeContext.getAppInfo().appInfo != null) {
                utArgs.put("wml-version", wmlRuntimeContext.getAppInfo().appInfo.version);
                utArgs.put("wml-template-id", wmlRuntimeContext.getAppInfo().appInfo.templateAppId);
            }
            utArgs.put("InSubProcess", String.valueOf(WMLMultiProcessUtils.isInSubProcess()));
            if(WMLMultiProcessUtils.isInSubProcess()){
                utArgs.put("PhoneClass", WMLMultiProcessUtils.getPhoneClass());
            }

            trackAlarm("Windmill", "launcher", "wml_success", "", utArgs.toJSONString());
        }

        /**
         * Failure counterpart of commitLauncherSuccess, behind the same start-cache gate,
         * forwarding the caller's code and message.
         */
        public static void commitLaucherFail(com.taobao.windmill.bundle.container.core.IWMLContext wmlRuntimeContext, String errorCode, String errorMessage) {
            if (!sCacheStart.containsKey(wmlRuntimeContext.toString())) {
                return;
            }

            JSONObject utArgs = new JSONObject();
            utArgs.put("wml-id", wmlRuntimeContext.getAppId());
            if (wmlRuntimeContext.getAppInfo() != null && wmlRuntimeContext.getAppInfo().appInfo != null) {
                utArgs.put("wml-version", wmlRuntimeContext.getAppInfo().appInfo.version);
                utArgs.put("wml-template-id", wmlRuntimeContext.getAppInfo().appInfo.templateAppId);
            }
            utArgs.put("InSubProcess", String.valueOf(WMLMultiProcessUtils.isInSubProcess()));
            if(WMLMultiProcessUtils.isInSubProcess()){
                utArgs.put("PhoneClass", WMLMultiProcessUtils.getPhoneClass());
            }

            trackAlarm("Windmill", "launcher", errorCode, errorMessage, utArgs.toJSONString());
        }

        /**
         * Reports a launcher failure without checking the start cache, for callers that hold only
         * the raw ids. Here the version and template id are always written, even when null.
         */
        public static void commitLaucherFail(String appId, String templateAppId, String version, String errorCode, String errorMessage) {
            JSONObject utArgs = new JSONObject();
            utArgs.put("wml-id", appId);
            utArgs.put("wml-version", version);
            utArgs.put("wml-template-id", templateAppId);
            utArgs.put("InSubProcess", String.valueOf(WMLMultiProcessUtils.isInSubProcess()));
            if(WMLMultiProcessUtils.isInSubProcess()){
                utArgs.put("PhoneClass", WMLMultiProcessUtils.getPhoneClass());
            }

            trackAlarm("Windmill", "launcher", errorCode, errorMessage, utArgs.toJSONString());
        }

        /**
         * Unlike the other launcher variants, the args carry only the three identity fields, with
         * no process or phone-class values.
         */
        public static void commitLaucherFail2(String appId, String templateAppId, String version, WMLPerfLog perfLog, String errorCode, String errorMessage) {
            JSONObject utArgs = new JSONObject();
            utArgs.put("wml-id", appId);
            utArgs.put("wml-version", version);
            utArgs.put("wml-template-id", templateAppId);
            if (perfLog != null) {
                JSON.toJSONString(perfLog);
            }

            trackAlarm("Windmill", "launcher", errorCode, errorMessage, utArgs.toJSONString());
        }

        /**
         * Returns without reporting when the context or page model is null or the monitor point is
         * empty. The caller's monitor point becomes the alarm point, and the error code is fixed
         * at "0". The bundle URL is built by the context from the page's entry URL.
         */
        public static void commitWhiteScreen(com.taobao.windmill.bundle.container.core.IWMLContext wmlRuntimeContext, String monitorPoint, String errorMsg, WMLPageModel pageModel) {
            if (wmlRuntimeContext == null || pageModel == null || TextUtils.isEmpty(monitorPoint)) {
                return;
            }

            JSONObject utArgs = new JSONObject();
            utArgs.put("wml-id", wmlRuntimeContext.getAppId());
            utArgs.put("bundleURL", wmlRuntimeContext.buildBundleUrl(pageModel.getEnterUrl()));
            utArgs.put("pageName", pageModel.getPageName());
            utArgs.put("InSubProcess", String.valueOf(WMLMultiProcessUtils.isInSubProcess()));
            if(WMLMultiProcessUtils.isInSubProcess()){
                utArgs.put("PhoneClass", WMLMultiProcessUtils.getPhoneClass());
            }
            // ZCacheId is included only when the app info has loaded.
            if (wmlRuntimeContext.getAppInfo() != null && wmlRuntimeContext.getAppInfo().appInfo != null) {
                utArgs.put("ZCacheId", wmlRuntimeContext.getAppInfo().appInfo.zCacheKey);
            }
            // The error log is wrapped so that a failing log service lookup or log call only
            // prints a stack trace, and the alarm below is still sent.
            try {
                IWMLLogService logService = WMLServiceManager.getService(IWMLLogService.class);
                String appId = wmlRuntimeContext.getAppId();

                if (logService != null) {
                    logService.loge("WMLUTUtils.commitWhiteScreen", "[AppId:" + appId + ", MonitorPoint:" + monitorPoint + ", ErrorMessage: " + errorMsg + ", arg:" + utArgs.toJSONString() + "]" + "WhiteScreen detected");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            trackAlarm("Windmill", monitorPoint, "0", errorMsg, utArgs.toJSONString());
        }

        /**
         * Exact string comparison; TextUtils.equals returns false for a null code rather than
         * throwing.
         */
        public static boolean isWhiteScreenError(String errorCode) {
            return TextUtils.equals("-9601", errorCode);
        }

        /**
         * A null context sends nothing. The url is added after the identity and process fields
         * under the point "downgrade", with the caller's code and message.
         */
        public static void commitDowngrade(com.taobao.windmill.bundle.container.core.IWMLContext wmlRuntimeContext, String url, String errorCode, String errorMessage) {
            if (wmlRuntimeContext == null) {
                return;
            }

            JSONObject utArgs = new JSONObject();
            utArgs.put("wml-id", wmlRuntimeContext.getAppId());
            if (wmlRuntimeContext.getAppInfo() != null && wmlRuntimeContext.getAppInfo().appInfo != null) {
                utArgs.put("wml-version", wmlRuntimeContext.getAppInfo().appInfo.version);
                utArgs.put("wml-template-id", wmlRuntimeContext.getAppInfo().appInfo.templateAppId);
            }

            utArgs.put("InSubProcess", String.valueOf(WMLMultiProcessUtils.isInSubProcess()));
            if(WMLMultiProcessUtils.isInSubProcess()){
                utArgs.put("PhoneClass", WMLMultiProcessUtils.getPhoneClass());
            }

            utArgs.put("url", url);

            trackAlarm("Windmill", "downgrade", errorCode, errorMessage, utArgs.toJSONString());
        }

        /**
         * Success counterpart of commitDowngrade, using "wml_success" and an empty message. It
         * calls getAppId without a null check, so callers must pass a non-null context.
         */
        public static void commitNotDowngrade(com.taobao.windmill.bundle.container.core.IWMLContext wmlRuntimeContext, String url) {

            JSONObject utArgs = new JSONObject();
            utArgs.put("wml-id", wmlRuntimeContext.getAppId());
            if (wmlRuntimeContext.getAppInfo() != null && wmlRuntimeContext.getAppInfo().appInfo != null) {
                utArgs.put("wml-version", wmlRuntimeContext.getAppInfo().appInfo.version);
                utArgs.put("wml-template-id", wmlRuntimeContext.getAppInfo().appInfo.templateAppId);
            }

            utArgs.put("InSubProcess", String.valueOf(WMLMultiProcessUtils.isInSubProcess()));
            if(WMLMultiProcessUtils.isInSubProcess()){
                utArgs.put("PhoneClass", WMLMultiProcessUtils.getPhoneClass());
            }

            utArgs.put("url", url);

            trackAlarm("Windmill", "downgrade", "wml_success", "", utArgs.toJSONString());
        }

        /**
         * The deploy id is reported under "wml-id" for the "zcache" point, with the caller's
         * failure code and message.
         */
        public static void commitZcacheFail(String deployId, String templateAppId, String version, String errorCode, String errorMessage) {
            JSONObject utArgs = new JSONObject();
            utArgs.put("wml-id", deployId);
            utArgs.put("wml-version", version);
            utArgs.put("wml-template-id", templateAppId);
            utArgs.put("InSubProcess", String.valueOf(WMLMultiProcessUtils.isInSubProcess()));
            if(WMLMultiProcessUtils.isInSubProcess()){
                utArgs.put("PhoneClass", WMLMultiProcessUtils.getPhoneClass());
            }

            trackAlarm("Windmill", "zcache", errorCode, errorMessage, utArgs.toJSONString());
        }

        /**
         * Success counterpart of commitZcacheFail, signalled by "wml_success" with an empty
         * message.
         */
        public static void commitZcacheSuccess(String deployId, String templateAppId, String version) {
            JSONObject utArgs = new JSONObject();
            utArgs.put("wml-id", deployId);
            utArgs.put("wml-version", version);
            utArgs.put("wml-template-id", templateAppId);
            utArgs.put("InSubProcess", String.valueOf(WMLMultiProcessUtils.isInSubProcess()));
            if(WMLMultiProcessUtils.isInSubProcess()){
                utArgs.put("PhoneClass", WMLMultiProcessUtils.getPhoneClass());
            }

            trackAlarm("Windmill", "zcache", "wml_success", "", utArgs.toJSONString());
        }

    }
}
