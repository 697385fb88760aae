/*
 * Builds one JSON record per pipeline event (stage, code, msg, optional appId, and key-value data)
 * and sends it to the IWMLLogService registered with WML, then to an optional devtool watcher.
 * There are two core log methods, one tagged per app and one tagged only with the module name. The
 * nested stage classes hold code constants and thin wrappers that choose the level, stage and data
 * pairs before calling a core method. The watcher is a single static field shared by every call,
 * so whatever setWMLDevtoolLogWatcher stored last receives all later records.
 */
package com.taobao.windmill.bundle.container.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.bundle.WML;
import com.taobao.windmill.bundle.container.core.AppCodeModel;
import com.taobao.windmill.bundle.container.core.AppInfoModel;
import com.taobao.windmill.bundle.container.core.IWMLContext;
import com.taobao.windmill.bundle.container.core.WMLAppManifest;
import com.taobao.windmill.bundle.container.launcher.ManifestInitializer;
import com.taobao.windmill.bundle.container.router.WMLPageModel;
import com.taobao.windmill.service.IWMLLogService;

public class WMLLogUtils {

    /**
     * Module name passed to the log service; the appId overload appends "." and the app id, so app
     * "abc" logs under "windmill.abc".
     */
    public static final String TLOG_MODULE = "windmill";
    /**
     * Passed to the watcher as its module name by the appId overload only; the overload without an
     * appId passes TLOG_MODULE instead.
     */
    public static final String TAG = "windmill:pipeline";
    /**
     * Only one watcher is held at a time; each setter call replaces it, and null turns forwarding
     * off.
     */
    private static WMLDevtoolLogWatcher mWMLDevtoolLogWatcher;

    /**
     * Passing null detaches the current watcher, so later records reach only the log service.
     */
    public static void setWMLDevtoolLogWatcher(WMLDevtoolLogWatcher listener) {
        mWMLDevtoolLogWatcher = listener;
    }

    /**
     * 日志打印
     *
     * @param stage
     * @param code
     * @param msg
     * @param data  key-value 结构化的数据
     */
    public static void log(int levelPriority, String appId, Stage stage, String code, String msg, String... data) {
        // Record shape is {"stage","code","msg","appId","data"}; data is null when the varargs are
        // empty or odd in length, e.g. ("version","1.0") gives {"version":"1.0"} but ("version")
        // gives null.
        JSONObject json = new JSONObject();
        json.put("stage", stage.toString());
        json.put("code", code);
        json.put("msg", msg);
        json.put("appId", appId);
        json.put("data", convertStringAToKVSString(data));

        // The service is looked up on every call, so a service registered later is picked up
        // without any setup here.
        IWMLLogService logAdapter = WML.getInstance().getService(IWMLLogService.class);

        // With no service registered the method returns before the watcher step, so the devtool
        // watcher sees nothing either.
        if (logAdapter == null) {
            return;
        }

        // DEBUG maps to logd and INFO to logi; WARN and ERROR both map to loge. Any other level,
        // such as VERBOSE, reaches no service method but still reaches the watcher below.
        if (Log.DEBUG == levelPriority) {
            logAdapter.logd(TLOG_MODULE + "." + appId, json.toJSONString());
            if (CommonUtils.isApkDebug()) {
                String debugTag = TAG + "." + appId;
                json.toJSONString();
            }
        } else if (Log.INFO == levelPriority) {
            logAdapter.logi(TLOG_MODULE + "." + appId, json.toJSONString());
            if (CommonUtils.isApkDebug()) {
                String debugTag = TAG + "." + appId;
                json.toJSONString();
            }
        } else if (Log.WARN == levelPriority) {
            logAdapter.loge(TLOG_MODULE + "." + appId, json.toJSONString());
            if (CommonUtils.isApkDebug()) {
                String debugTag = TAG + "." + appId;
                json.toJSONString();
            }
        } else if (Log.ERROR == levelPriority) {
            logAdapter.loge(TLOG_MODULE + "." + appId, json.toJSONString());
            if (CommonUtils.isApkDebug()) {
                String debugTag = TAG + "." + appId;
                json.toJSONString();
            }
        }
        // The watcher gets the same JSON text under TAG and the caller's original level, not the
        // per-app tag.
        if (mWMLDevtoolLogWatcher != null) {
            mWMLDevtoolLogWatcher.onLog(levelPriority, TAG, json.toJSONString());
        }
    }

    /**
     * 支持在windmill-core 下日志打印
     *
     * @param level
     * @param stage
     * @param code
     * @param msg
     * @param data
     */
    public static void log(int level, Stage stage, String code, String msg, String... data) {
        // Same record as the appId overload, except that it has no "appId" key.
        JSONObject json = new JSONObject();
        json.put("stage", stage.toString());
        json.put("code", code);
        json.put("msg", msg);
        json.put("data", convertStringAToKVSString(data));

        IWMLLogService logService = WML.getInstance().getService(IWMLLogService.class);

        // As in the other overload, a missing service also skips the watcher.
        if (logService == null) {
            return;
        }

        // Same level mapping as the appId overload, but every service call uses the plain
        // "windmill" tag.
        if (Log.DEBUG == level) {
            logService.logd(TLOG_MODULE, json.toJSONString());
            if (CommonUtils.isApkDebug()) {
                json.toJSONString();
            }
        } else if (Log.INFO == level) {
            logService.logi(TLOG_MODULE, json.toJSONString());
            if (CommonUtils.isApkDebug()) {
                json.toJSONString();
            }
        } else if (Log.WARN == level) {
            logService.loge(TLOG_MODULE, json.toJSONString());
            if (CommonUtils.isApkDebug()) {
                json.toJSONString();
            }
        } else if (Log.ERROR == level) {
            logService.loge(TLOG_MODULE, json.toJSONString());
            if (CommonUtils.isApkDebug()) {
                json.toJSONString();
            }
        }
        if (mWMLDevtoolLogWatcher != null) {
            // Here the watcher's module argument is TLOG_MODULE rather than TAG.
            mWMLDevtoolLogWatcher.onLog(level, TLOG_MODULE, json.toJSONString());
        }
    }

    /**
     * The constant's name, via the enum's default toString, becomes the "stage" value of each
     * record, so renaming a constant changes the logged text.
     */
    public enum Stage {
        INITIALIZER,
        PACKAGE,
        ROUTER,
        AUTH,
        DOWNGRDAE,
        RENDER,
        INVOKER,
        H5,
        FETCH_LOCAL,
        API,
        JSCORE,
        RUNTIME
    }


    /**
     * Treats the varargs as alternating key, value entries. Returns null, not an empty object, for
     * null, empty or odd-length input, so one stray value drops every pair.
     */
    private static JSONObject convertStringAToKVSString(String... data) {
        if (data == null || data.length == 0) {
            return null;
        }
        if (data.length % 2 != 0) {
            return null;
        }
        JSONObject dataObj = new JSONObject();
        for (int i = 0; i < data.length; i += 2) {
            // Pairs with a null or empty key are skipped, e.g. ("a","1","","x") gives {"a":"1"}.
            if (TextUtils.isEmpty(data[i])) {
                continue;
            }
            dataObj.put(data[i], data[i + 1]);
        }
        return dataObj;
    }

    /**
     * 启动流程
     */
    public static class Initializer {

        /**
         * The code strings are matched by value, so their text is used exactly as written and must
         * not be changed.
         */
        public static final String SUCCESS = "SUCESSS";

        public static final String FAIL_NULL_APP_CODE = "FAIL_NULL_APP_CODOWNGRDAEDE";

        public static final String FAIL_BAD_APP_CODE = "FAIL_BAD_APP_CODE";

        /**
         * Serializes the launch model into a nested JSON string stored under "appCode". A null
         * runMode or status becomes "", but a null model itself would throw.
         */
        public static void success(AppCodeModel model) {
            JSONObject json = new JSONObject();
            json.put("version", model.getVersion());
            json.put("runMode", model.runMode == null ? "" : model.runMode.name());
            json.put("orgUrl", model.orgUrl);
            json.put("startPath", model.startPath);
            json.put("query", model.query);
            json.put("zCacheKey", model.getZCacheKey());
            json.put("status", model.getStatus() == null ? "" : model.getStatus().name());

            // Adds the device model, and the Android release string under "appVersion", as extra
            // data pairs next to the serialized model.
            WMLLogUtils.log(Log.DEBUG, model.getAppId(), Stage.INITIALIZER, SUCCESS, "",
                "platform", "Android",
                "model", Build.MODEL.toString(),
                "appVersion", Build.VERSION.RELEASE,
                "appCode", json.toJSONString()
            );
        }


        /**
         * No app id is available here, so the overload without an appId is used and the record
         * goes out under the plain "windmill" tag.
         */
        public static void fail(String invalidAppCode) {
            WMLLogUtils.log(Log.WARN, Stage.INITIALIZER, FAIL_BAD_APP_CODE, "", "appCode", invalidAppCode);
        }
    }

    /**
     * INFO + snap + ZCache + MTOP + config Stage
     */
    public static class Package {

        /**
         * SUCCESS constants are complete codes, while FAIL constants end in "_" and take a reason
         * suffix, e.g. FAIL_INFO + "TIMEOUT" gives "FAIL_INFO_TIMEOUT".
         */
        public static final String SUCESS_INFO = "SUCCESS_INFO";
        public static final String FAIL_INFO = "FAIL_INFO_";

        public static final String SUCESS_SNAP = "SUCCESS_SNAP";
        public static final String FAIL_SNAP = "FAIL_SNAP_";

        public static final String SUCESS_ZCACHE = "SUCCESS_ZCACHE";
        public static final String FAIL_ZCACHE = "FAIL_ZCACHE_";

        public static final String SUCESS_MTOP = "SUCCESS_MTOP";
        public static final String FAIL_MTOP = "FAIL_MTOP_";

        public static final String SUCESS_CONFIG = "SUCCESS_CONFIG";
        public static final String FAIL_CONFIG = "FAIL_CONFIG_";

        /**
         * info must be non-null; its int minSdkVersion is turned into a string with String.valueOf
         * because data values are strings.
         */
        public static void monitorAppInfoSuccess(String appId, AppInfoModel.InfoModel info) {
            WMLLogUtils.log(Log.DEBUG, appId, Stage.PACKAGE, SUCESS_INFO, "",
                "version", info.version,
                "zCacheKey", info.zCacheKey,
                "zipUrl", info.zipUrl,
                "minSdkVersion", String.valueOf(info.minSdkVersion)
            );
        }

        public static void monitorAppInfoFail(String appId, String failReason, String msg, String appInfo) {
            WMLLogUtils.log(Log.WARN, appId, Stage.PACKAGE, FAIL_INFO + failReason, msg, "appInfo", appInfo);
        }

        /**
         * The InitResult argument is not read; only the success code is logged.
         */
        public static void monitorAppConfigSuccess(String appId, ManifestInitializer.InitResult info) {
            WMLLogUtils.log(Log.DEBUG, appId, Stage.PACKAGE, SUCESS_CONFIG, "");
        }

        public static void monitorAppConfigFail(String appId, String failReason, String msg) {
            WMLLogUtils.log(Log.WARN, appId, Stage.PACKAGE, FAIL_CONFIG + failReason, msg);
        }

        public static void monitorSnapSucess(String appId) {
            WMLLogUtils.log(Log.DEBUG, appId, Stage.PACKAGE, SUCESS_SNAP, "");
        }

        public static void monitorSnapFail(String appId, String failReason, String msg) {
            WMLLogUtils.log(Log.WARN, appId, Stage.PACKAGE, FAIL_SNAP + failReason, msg);
        }

        public static void monitorZacheSucess(String appId) {
            WMLLogUtils.log(Log.DEBUG, appId, Stage.PACKAGE, SUCESS_ZCACHE, "");
        }

        public static void monitorZacheFail(String appId, String failReason, String msg) {
            WMLLogUtils.log(Log.WARN, appId, Stage.PACKAGE, FAIL_ZCACHE + failReason, msg);
        }

        /**
         * The app id comes from model.appInfo, so both model and model.appInfo must be non-null.
         */
        public static void monitorMtopSuccess(AppInfoModel model) {
            WMLLogUtils.log(Log.DEBUG, model.appInfo.appId, Stage.PACKAGE, SUCESS_MTOP, "",
                "version", model.appInfo.version,
                "zCacheKey", model.appInfo.zCacheKey,
                "zipUrl", model.appInfo.zipUrl,
                "minSdkVersion", String.valueOf(model.appInfo.minSdkVersion),
                "schemaData", model.appInfo.schemaData,
                "templateZcacheKey", model.appInfo.templateZcacheKey,
                "templateAppId", model.appInfo.templateAppId
            );
        }

        public static void monitorMtopFail(String appId, String failReason, String msg) {
            WMLLogUtils.log(Log.WARN, appId, Stage.PACKAGE, FAIL_MTOP + failReason, msg);
        }

        /**
         * 小程序框架加载成功
         *
         * @param appId
         */
        public static void monitorAppLauncherSuccess(String appId) {
            WMLLogUtils.log(Log.DEBUG, appId, Stage.PACKAGE, "SUCCESS_LAUNCHER", "");
        }

        public static void monitorIsolation(String appId, String minSdkVersion) {
            WMLLogUtils.log(Log.WARN, appId, Stage.PACKAGE, "ISOLATION", "package minSdkVersion", minSdkVersion);
        }
    }

    /**
     * 路由相关
     */
    public static class Router {

        public static final String SUCCESS_PAGE = "SUCCESS_PAGE";

        public static final String FAIL_ROUTER = "FAIL_PAGE_NOT_FOUND";

        /**
         * 页面跳转成功
         */
        public static final String SUCCESS_OPEN = "SUCCESS_OPEN";
        public static final String FAIL_OPEN = "FAIL_OPENPAGE_NOT_FOUND";

        public static final String SUCCESS_SWITCH = "SUCCESS_SWTICH";
        public static final String FAIL_SWTICH = "FAIL_SWITCHPAGE_NOT_FOUND";

        public static final String SUCCESS_TAB = "SUCCESS_TAB";

        /**
         * A null manifest is logged as an empty string; otherwise fastjson serializes the whole
         * manifest into the "data" value.
         */
        public static void monitorInstalFail(String appId, WMLAppManifest manifest) {
            String data = manifest == null ? "" : JSON.toJSON(manifest).toString();
            WMLLogUtils.log(Log.WARN, appId, Stage.ROUTER, FAIL_ROUTER, "", "data", data);
        }

        /**
         * pageModel must be non-null; a null page type is logged as "".
         */
        public static void monitorPage(String appId, WMLAppManifest.PageModel pageModel) {
            WMLLogUtils.log(Log.DEBUG, appId, Stage.ROUTER, SUCCESS_PAGE, "",
                "url", pageModel.url,
                "type", pageModel.type == null ? "" : pageModel.type.name()
            );
        }

        /**
         * Reads the URL and type through getters; a null type again becomes "".
         */
        public static void monitorOpenPageSuccess(String appId, WMLPageModel pageModel) {
            WMLLogUtils.log(Log.DEBUG, appId, Stage.ROUTER, SUCCESS_OPEN, "",
                "url", pageModel.getPageUrl(),
                "type", pageModel.getPageType() == null ? "" : pageModel.getPageType().name()
            );
        }

        public static void monitorOpenPageFail(String appId, String url) {
            WMLLogUtils.log(Log.WARN, appId, Stage.ROUTER, FAIL_OPEN, "", "url", url);
        }

        public static void monitorSwitchPageSuccess(String appId, WMLPageModel pageModel) {
            WMLLogUtils.log(Log.DEBUG, appId, Stage.ROUTER, SUCCESS_SWITCH, "",
                "url", pageModel.getPageUrl(),
                "type", pageModel.getPageType() == null ? "" : pageModel.getPageType().name()
            );
        }

        public static void monitorSwtichPageFail(String appId, String url) {
            WMLLogUtils.log(Log.WARN, appId, Stage.ROUTER, FAIL_SWTICH, "", "url", url);
        }

        public static void monitorTab(String appId, String url) {
            WMLLogUtils.log(Log.DEBUG, appId, Stage.ROUTER, SUCCESS_TAB, "", "url", url);
        }

        /**
         * Generic pass-through that fixes the stage to ROUTER and forwards the caller's varargs
         * array unchanged, so the pair and null rules of convertStringAToKVSString apply.
         */
        public static void log(int level, String appId, String msgCode, String msg, String... data) {
            WMLLogUtils.log(level, appId, Stage.ROUTER, msgCode, msg, data);
        }
    }

    /**
     * 降级相关
     */
    public static class Downgrade {

        public static final String FAIL_APP = "FAIL_DOWNGRADE_";

        /**
         * A null context skips logging entirely; otherwise the app id is read from the context and
         * the code becomes "FAIL_DOWNGRADE_" plus the reason.
         */
        public static void monitorDowngrade(IWMLContext context, String url, String failReason, String msg) {
            if (context == null) {
                return;
            }
            WMLLogUtils.log(Log.WARN, context.getAppId(), Stage.DOWNGRDAE, FAIL_APP + failReason, msg, "url", url);
        }

        public static void log(int level, String appId, String msgCode, String msg, String... data) {
            WMLLogUtils.log(level, appId, Stage.DOWNGRDAE, msgCode, msg, data);
        }

    }

    /**
     * 本地降级
     */
    public static class LocalResource {

        public static final String FAIL_RESOURCE = "FAIL_RESOURCE_";

        /**
         * Logs only when the Android Context also implements IWMLContext; any other context
         * produces no record.
         */
        public static void monitorFetchLocal(Context context, String url) {
            if (context instanceof IWMLContext) {
                String appId = ((IWMLContext)context).getAppId();

                // This call passes "url" as the code and the URL itself as the message, with no
                // data pairs.
                WMLLogUtils.log(Log.DEBUG, appId, Stage.FETCH_LOCAL, "url", url);
            }
        }

        /**
         * Records are written under the DOWNGRDAE stage, the same stage that Downgrade.log uses.
         */
        public static void log(int level, String appId, String msgCode, String msg, String... data) {
            WMLLogUtils.log(level, appId, Stage.DOWNGRDAE, msgCode, msg, data);
        }
    }

    /**
     * 渲染层Stage
     */
    public static class Render {

        public static final String SUCCESS_APP = "SUCCESS_APP";

        public static final String FAIL_APP = "FAIL_APP_";

        public static final String SUCCESS_RENDER = "SUCCESS_RENDER";

        public static final String FAIL_WORKER = "FAIL_WORKER_";

        public static final String FAIL_RENDER = "FAIL_RENDER_";

        public static void monitorAppJsSuccess(String appId) {
            WMLLogUtils.log(Log.DEBUG, appId, Stage.RENDER, SUCCESS_APP, "");
        }

        public static void monitorAppJsFail(String appId, String failReason, String msg) {
            WMLLogUtils.log(Log.WARN, appId, Stage.RENDER, FAIL_APP + failReason, msg);
        }

        /**
         * pageUrl is accepted but not written into the record.
         */
        public static void monitorPageJsSuccess(String appId, String pageUrl) {
            WMLLogUtils.log(Log.DEBUG, appId, Stage.RENDER, "SUCCESS_PAGE_JS", "");
        }

        /**
         * Uses the FAIL_RENDER prefix plus the reason; pageUrl is not recorded.
         */
        public static void monitorPageJsFail(String appId, String pageUrl, String failReason, String msg) {
            WMLLogUtils.log(Log.WARN, appId, Stage.RENDER, FAIL_RENDER + failReason, msg);
        }

        public static void monitorWorkerFail(String appId, String failReason, String msg) {
            WMLLogUtils.log(Log.WARN, appId, Stage.RENDER, FAIL_WORKER + failReason, msg);
        }

        public static void monitorRenderFail(String appId, String failReason, String msg) {
            WMLLogUtils.log(Log.WARN, appId, Stage.RENDER, FAIL_RENDER + failReason, msg);
        }

        public static void log(int level, String appId, String msgCode, String msg, String... data) {
            WMLLogUtils.log(level, appId, Stage.RENDER, msgCode, msg, data);
        }
    }

    /**
     * H5 侧
     */
    public static class H5 {

        public static final String FAIL_HTTP = "FAIL_HTTP_";
        public static final String FAIL_SSL = "FAIL_SSL_";

        public static final String SUCCESS_AJAX = "SUCCESS_AJAX";

        public static final String FAIL_AJAX = "FAIL_AJAX";

        public static final String FAIL_CONSOLE = "FAIL_CONSOLE";

        /**
         * Generic prefix; callers append their own reason to it.
         */
        public static final String FAIL = "FAIL_";

        public static void log(int level, String appId, String msgCode, String msg, String... data) {
            WMLLogUtils.log(level, appId, Stage.H5, msgCode, msg, data);
        }

    }

    /**
     * Invoker 相关
     */
    public static class Invoker {

        public static final String SUCCESS = "SUCCESS";

        public static final String FAIL = "FAIL";

        /**
         * Pass-through that fixes the stage to INVOKER; the level and code come entirely from the
         * caller.
         */
        public static void log(int level, String appId, String msgCode, String msg, String... data) {
            WMLLogUtils.log(level, appId, Stage.INVOKER, msgCode, msg, data);
        }
    }

    /**
     * Gets the level, a module name (TAG from the appId overload, TLOG_MODULE from the other) and
     * the JSON record text.
     */
    public interface WMLDevtoolLogWatcher {
        void onLog(int levelPriority, String logModule, String msg);
    }
}
