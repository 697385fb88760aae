/*
 * Builds structured runtime log entries as JSON objects and sends them to the IWMLLogService, then
 * to an optional devtool watcher. Each entry holds a stage, a code, a message, an optional appId
 * and key/value data. The service is looked up from WMLServiceManager on every call. Levels 3 and
 * 4 go to logd and logi, and levels 5 and 6 both go to loge. The nested classes fix a Stage and
 * pick level 3 for success or 6 for errors; all but the native-crash helper call the overload that
 * takes an appId.
 */
package com.taobao.windmill.rt.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.WMLServiceManager;
import com.taobao.windmill.service.IWMLLogService;

public class WMLRuntimeLogUtils {

  public static final String TLOG_MODULE = "windmill:runtime";
  public static final String TAG = "windmill:pipeline";

  /**
   * Shared by both log overloads. A later call to setWMLDevtoolLogWatcher replaces it, and null
   * turns devtool forwarding off.
   */
  private static WMLDevtoolLogWatcher mWMLDevtoolLogWatcher;

  /**
   * Each log call writes the constant's name, such as "RUNTIME", into the "stage" field through
   * toString.
   */
  public enum Stage {
    JSCORE,//JSCore执行
    RUNTIME,//阶段:worker生命周期
    LEFECYCLE,//阶段:App、page生命周期
    RENDER,//渲染：Weex、H5
    WVWINDMILLPLUGIN
  }

  /**
   * Pairs each even-index key with the value that follows it. Null, empty or odd-length input
   * returns null, which then becomes the "data" field. Pairs with a null or empty key are dropped,
   * and a repeated key keeps its last value, e.g. ("a","1","","2","a","3") gives {"a":"3"}.
   */
  private static JSONObject convertStringAToKVSString(String... kvsArray) {
    int total = kvsArray == null ? 0 : kvsArray.length;
    if (total == 0 || total % 2 != 0) {//必须k、v成对出现
      return null;
    }
    JSONObject jObject = new JSONObject();
    for (int i = 0; i < total; i += 2) {
      if (!TextUtils.isEmpty(kvsArray[i])) {
        jObject.put(kvsArray[i], kvsArray[i + 1]);
      }
    }
    return jObject;
  }

  /**
   * Logs without an appId under TLOG_MODULE, for both the service and the watcher. If no
   * IWMLLogService is registered the method returns early, so the watcher is not told either.
   */
  public static void log(int logLevel, Stage stage, String code, String msg, String... data) {
    JSONObject jObj = new JSONObject();
    jObj.put("stage", stage.toString());
    jObj.put("code", code);
    jObj.put("msg", msg);
    jObj.put("data", convertStringAToKVSString(data));

    IWMLLogService logService = WMLServiceManager.getService(IWMLLogService.class);

    if (logService == null) {
      return;
    }
    // Level values outside 3 to 6 skip the log service but still reach the watcher below.
    if (3 == logLevel) {
      logService.logd(TLOG_MODULE, jObj.toJSONString());
      if (WMLEnv.isDebug()) {
        jObj.toJSONString();
      }
    } else if (4 == logLevel) {
      logService.logi(TLOG_MODULE, jObj.toJSONString());
      if (WMLEnv.isDebug()) {
        jObj.toJSONString();
      }
    } else if (5 == logLevel) {
      logService.loge(TLOG_MODULE, jObj.toJSONString());
      if (WMLEnv.isDebug()) {
        jObj.toJSONString();
      }
    } else if (6 == logLevel) {
      logService.loge(TLOG_MODULE, jObj.toJSONString());
      if (WMLEnv.isDebug()) {
        jObj.toJSONString();
      }
    }
    if (mWMLDevtoolLogWatcher != null) {
      mWMLDevtoolLogWatcher.onLog(logLevel, TLOG_MODULE, jObj.toJSONString());
    }
  }

  /**
   * Same flow as the overload above, with an "appId" field added. The service tag becomes
   * TLOG_MODULE, a dot and the appId, e.g. appId "123" gives "windmill:runtime.123", and a null
   * appId gives "windmill:runtime.null".
   */
  public static void log(int logLevel, String appId, Stage stage, String code, String msg, String... data) {
    JSONObject jObj = new JSONObject();
    jObj.put("stage", stage.toString());
    jObj.put("code", code);
    jObj.put("msg", msg);
    jObj.put("appId", appId);
    jObj.put("data", convertStringAToKVSString(data));

    IWMLLogService logService = WMLServiceManager.getService(IWMLLogService.class);

    if (logService == null) {
      return;
    }
    if (3 == logLevel) {
      logService.logd(TLOG_MODULE + "." + appId, jObj.toJSONString());
      if (WMLEnv.isDebug()) {
        String debugTag = TAG + "." + appId;
        jObj.toJSONString();
      }
    } else if (4 == logLevel) {
      logService.logi(TLOG_MODULE + "." + appId, jObj.toJSONString());
      if (WMLEnv.isDebug()) {
        String debugTag = TAG + "." + appId;
        jObj.toJSONString();
      }
    } else if (5 == logLevel) {
      logService.loge(TLOG_MODULE + "." + appId, jObj.toJSONString());
      if (WMLEnv.isDebug()) {
        String debugTag = TAG + "." + appId;
        jObj.toJSONString();
      }
    } else if (6 == logLevel) {
      logService.loge(TLOG_MODULE + "." + appId, jObj.toJSONString());
      if (WMLEnv.isDebug()) {
        String debugTag = TAG + "." + appId;
        jObj.toJSONString();
      }
    }
    // Here the watcher gets TAG rather than the per-app service tag.
    if (mWMLDevtoolLogWatcher != null) {
      mWMLDevtoolLogWatcher.onLog(logLevel, TAG, jObj.toJSONString());
    }
  }

  public static void setWMLDevtoolLogWatcher(WMLDevtoolLogWatcher watcher) {
    mWMLDevtoolLogWatcher = watcher;
  }

  public interface WMLDevtoolLogWatcher {
    public void onLog(int level, String tag, String msg);
  }

  /**
   * RUNTIME阶段
   */
  static public class Runtime {
    /**
     * Passed as the code argument; monitorRunTimeSuccess logs at level 3 and monitorRunTimeError
     * at level 6, both under Stage.RUNTIME.
     */
    public static final String MODULE_API = "MODULE_API";
    public static final String WINDMILL_MULTI_PROCESS_START="WINDMILL_MULTI_PROCESS_START";
    public static final String CREATE_APP_CONTEXT = "CREATE_APP_CONTEXT";
    public static final String CREATEPAGE = "CREATEPAGE";
    public static final String APPWORKER_READY = "APPWORKER_READY";
    public static final String APPWORKER_RUNTIME_READY = "APPWORKER_RUNTIME_READY";
    public static final String APPWORKER_CONTEXT_READY = "APPWORKER_CONTEXT_READY";
    public static final String JSC_INIT_TIMEOUT = "JSC_INIT_TIMEOUT";
    public static final String INIT_DSL_WORKER = "INIT_DSL_WORKER";
    public static final String INIT_COMMON_WORKER = "INIT_COMMON_WORKER";
    public static final String CREATE_PLUGIN_CONTEXT = "CREATE_PLUGIN_CONTEXT";

    public static void monitorRunTimeSuccess(String appId, String monitorPoint, String msg) {
      log(3, appId, Stage.RUNTIME, monitorPoint, msg);
    }

    public static void monitorRunTimeError(String appId, String monitorPoint, String msg) {
      log(6, appId, Stage.RUNTIME, monitorPoint, msg);
    }
  }
  /**
   * LEFECYCLE阶段
   */
  static public class LifeCycle {

    public static final String ONAPPLAUNCH = "onAppLaunch";
    public static final String ONAPPSHOW = "onAppShow";
    public static final String ONAPPHIDE = "onAppHide";
    public static final String ONPAGELOAD = "onPageLoad";
    public static final String ONPAGEREADY = "onPageReady";
    public static final String ONPAGESHOW = "onPageShow";
    public static final String ONPAGEHIDE = "onPageHide";
    public static final String ONPAGEUNLOAD = "onPageUnload";
    public static final String ONAPPERROR = "onAppError";
    public static final String ONAPPPAGENOTFOUND = "onAppPageNotFound";
    public static final String ONPAGEPULLDOWNREFRESH = "onPagePullDownRefresh";


    public static void monitorRunTimeSuccess(String appId, String monitorPoint, String msg) {
      log(3, appId, Stage.LEFECYCLE, monitorPoint, msg);
    }
  }

  /**
   * Render阶段
   */
  static public class Render {
    public static final String WEB_RENDER = "WebRender";
    public static final String WX_RENDER = "WeexRender";


    public static void monitorRunTimeSuccess(String appId, String monitorPoint, String msg) {
      log(3, appId, Stage.RENDER, monitorPoint, msg);
    }

    public static void monitorRunTimeError(String appId, String monitorPoint, String msg) {
      log(6, appId, Stage.RENDER, monitorPoint, msg);
    }
  }

  /**
   * WVWindmillPlugin使用
   */
  static public class WVWindmillPlugin {

    /**
     * WVWindmillPlugin logs PostMessage for messages coming from a page and OnMessage for messages
     * pushed back to it, both at level 3.
     */
    public static final String PostMessage = "PostMessage";
    public static final String OnMessage = "OnMessage";

    public static void monitorRunTimeSuccess(String appId, String monitorPoint, String msg) {
      log(3, appId, Stage.WVWINDMILLPLUGIN, monitorPoint, msg);
    }
  }

  /**
   * JSC 阶段
   */
  static public class JSC {

    public static final String FAIL_JSCORE_EXEC = "FAIL_JSCORE_EXEC";
    public static final String FAIL_JSCORE_NATIVE_CRASH = "FAIL_JSCORE_NATIVE_CRASH";

    /**
     * 脚本执行-错误日志上报
     *
     * @param appId APPID
     * @param msg   错误详情
     */
    public static void monitorJSCoreExecFail(String appId, String monitorPoint, String msg) {
      log(6, appId, Stage.JSCORE, FAIL_JSCORE_EXEC, msg);
    }

    /**
     * JSCore JavaAPI crash
     */
    public static void monitorJSCoreNativeCrash(String errorStack) {
      // Puts the code into the text, e.g. "boom" becomes "[FAIL_JSCORE_NATIVE_CRASH] boom". It is
      // tagged with TLOG_MODULE alone because no appId is available.
      errorStack = "[" + FAIL_JSCORE_NATIVE_CRASH + "] " + errorStack;
      log(6, Stage.JSCORE, FAIL_JSCORE_NATIVE_CRASH, errorStack);
    }
  }
}
