/*
 * Creates the JS runtime that matches the appType from the parsed config and loads worker scripts
 * into it. webview, vue and gcanvas each have their own path, and any other type runs the rax
 * worker on Weex. Before that, checkInitState waits up to about ten seconds for the JS engine. The
 * runtime then gets environment info from the app info and is initialised in a fixed order. It is
 * stored as launcherContext.runtimeInstance, and listeners are told "AppInstanceCreateFinish". The
 * job depends on launcherContext.appConfig having been set by the config job.
 */
package com.taobao.windmill.bundle.container.launcher.jobs;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.taobao.weex.TBWXSDKEngine;
import com.taobao.weex.WXEnvironment;
import com.taobao.windmill.WMLMultiProcessUtils;
import com.taobao.windmill.analyzer.LogStatus;
import com.taobao.windmill.analyzer.WMLAnalyzer;
import com.taobao.windmill.bridge.WMLBridgeManager;
import com.taobao.windmill.bridge.WMLPerfLog;
import com.taobao.windmill.bundle.WML;
import com.taobao.windmill.bundle.container.common.WMLError;
import com.taobao.windmill.bundle.container.core.AppCodeModel;
import com.taobao.windmill.bundle.container.core.AppInfoModel;
import com.taobao.windmill.bundle.container.core.IWMLContext;
import com.taobao.windmill.bundle.container.launcher.AbsLauncherJob;
import com.taobao.windmill.bundle.container.launcher.AppLauncherV2;
import com.taobao.windmill.bundle.container.launcher.LauncherContext;
import com.taobao.windmill.bundle.container.launcher.LauncherError;
import com.taobao.windmill.bundle.container.launcher.LauncherJobListener;
import com.taobao.windmill.bundle.container.launcher.LauncherMode;
import com.taobao.windmill.bundle.container.utils.LoadJsUtils;
import com.taobao.windmill.bundle.container.utils.WMLUTUtils;
import com.taobao.windmill.rt.app.AbstractAppInstance;
import com.taobao.windmill.rt.runtime.AppInstance;
import com.taobao.windmill.rt.runtime.WMLAppType;
import com.taobao.windmill.rt.runtime.WMLPageObject;
import com.taobao.windmill.rt.runtime.WMLRuntime;
import com.taobao.windmill.rt.util.PerformanceAnalysis;
import com.taobao.windmill.service.IWMLEnvService;

public class AppInstanceJob extends AbsLauncherJob {
  private static final String TAG = "AppInstanceJob";

  public AppInstanceJob(String id, AppLauncherV2 producer) {
    super(id, producer);
  }

  /**
   * 检查JSC/WebView初始化是否成功
   */
  private boolean checkInitState(String appType, String cacheKey) {
    String stateLog = "check state is : " + appType;
    // An empty appType fails the check at once, with no waiting.
    if (TextUtils.isEmpty(appType)) {
      return false;
    }
    if (appType.equalsIgnoreCase("webview")) {
      //检查WebView是否初始化
      return WMLBridgeManager.getInstance().isBridgeInit();
    } else if (appType.equalsIgnoreCase("gcanvas")) {
      // gcanvas don't need check jsc
      return true;
    } else {
      // 检查JSC是否初始化
      boolean isSubProcess = WMLMultiProcessUtils.isInSubProcess();
      // Main-process detection is a prefix match on the current process name.
      boolean isMainProcess =
          WMLMultiProcessUtils.getCurrentProcessName().startsWith("com.taobao.taobao");
      // Polls readiness: each pass returns true when both the bridge and the JS framework are
      // initialised, and otherwise sleeps one second, for at most ten passes.
      try {
        int count = 0;
        do {
          //SDK初始化成功，继续后面的执行流程
          if (WMLBridgeManager.getInstance().isBridgeInit() && WXEnvironment.JsFrameworkInit) {
            return true;
          }
          // Only on the first pass: the main process (outside a sub-process) logs a timeout error,
          // while any other process starts the SDK engine itself.
          if (count == 0 && !isSubProcess && isMainProcess) {
            WMLAnalyzer.Log.e(getLogId(), "launch", "WORKDER_INFO", LogStatus.ERROR,
                "JSC_INIT_TIMEOUT");
          } else if (count == 0) {
            //子进程或其他进程中主动初始化SDK
            TBWXSDKEngine.initSDKEngine();
          }
          Thread.sleep(1000);
          // count is incremented inside this string expression; the loop ends after the tenth
          // sleep.
          String countLog = "Count is " + (++count);
        } while (count < 10);
        //初始化超时，抛出异常
        LauncherError error = new LauncherError();
        error.errorCode = WMLError.ErrorType.JSC_INIT_TIMEOUT.errorCode;
        error.errorMsg = WMLError.ErrorType.JSC_INIT_TIMEOUT.errorMsg;
        onJobError(error);
        WMLAnalyzer.Log.eAndMonitor(getLogId(), "launch", "WORKDER_INFO", LogStatus.ERROR,
            error.errorCode, error.errorMsg, "等待JSC初始化超时");
        return false;
      } catch (Exception e) {
        //监测相关报错，防止小概率的sleep 或者sdk init时被打断导致的错误
        return true;
      }
    }
  }

  private void checkLoadingUpdate(LauncherContext launcherContext) {
    // Sends the update with the shared launcher context to every registered listener, if any are
    // registered.
    if (getListener() != null) {
      for (LauncherJobListener next : getListener()) {
        next.update("AppInstanceCreateFinish", launcherContext);
      }
    }
  }

  /**
   * 按 appType 创建 runtime，并加载对应的 worker
   */
  @NonNull
  @LauncherMode(desc = "create appInstance by type", tag = "AppInstanceInit",
      thread = ThreadType.Launcher, track = "runtimeComplete")
  @Override
  public boolean execute(Context context, IWMLContext wmlContext,
      @NonNull LauncherContext launcherContext) {
    // appConfig must already be set by AppConfigJob; a null value throws here.
    String appType = launcherContext.appConfig.appType;
    AppCodeModel codeModel = launcherContext.appCode;
    WMLPerfLog perfLog = launcherContext.performanceLogger;
    AppInfoModel infoModel = launcherContext.appInfo;
    AppInstance runtime = launcherContext.runtimeInstance;
    // The common worker is read for every type and later set to null for gcanvas.
    String commonWorker = LoadJsUtils.readWorkerJs(
        context,
        "windmill.worker.js", codeModel.orgUrl);
    String apiWorker = null;
    String dslWorker;
    String workName;
    String apiWorkerName = null;
    // Blocks only for types other than webview and gcanvas; execution continues below whatever the
    // check returns.
    checkInitState(appType, codeModel.appCode);
    WMLAnalyzer.Log.d(getLogId(), "launch", "WORKDER_INFO", LogStatus.SUCCESS,
        "JSC初始化成功");
    if ("webview".equalsIgnoreCase(appType)) {
      //use webview
      if (runtime == null) {
        runtime = WMLRuntime.getInstance().createNewApp(context, WMLAppType.WEB,
            perfLog, new PerformanceAnalysis() {
              @Override
              public void commitBridgeInvoke(@NonNull String bridgeName, @NonNull String methodName,
                  @NonNull String pageName, @NonNull String param) {
                WMLUTUtils.Stat.commitBridgeInvoke(wmlContext, bridgeName, methodName, pageName,
                    param);
              }

              @Override
              public void commitPagePerformance(@NonNull WMLPageObject pageId,
                  @NonNull String pageUrl, @NonNull String sceneName,
                  @Nullable String performance) {
                WMLUTUtils.Stat.commitPagePerformance(wmlContext, pageId, pageUrl, sceneName,
                    performance, WMLAppType.WEB.toString());
              }
            });
      }
      workName = "windmill.worker.webview.js";
      dslWorker = LoadJsUtils.readWorkerJs(
          context,
          "windmill.worker.webview.js",
          codeModel.orgUrl);
      // The module API worker is loaded only on the webview path; every other path leaves
      // apiWorker null.
      apiWorkerName = "windmill.module.api.js";
      apiWorker = LoadJsUtils.readWorkerJs(
          context,
          "windmill.module.api.js",
          codeModel.orgUrl);
    } else if ("vue".equalsIgnoreCase(appType)) {
      // use weex
      runtime = WMLRuntime.getInstance().createNewApp(context, WMLAppType.WEEX,
          perfLog, new PerformanceAnalysis() {
            @Override
            public void commitBridgeInvoke(@NonNull String bridgeName, @NonNull String methodName,
                @NonNull String pageName,
                @NonNull String param) {
              WMLUTUtils.Stat.commitBridgeInvoke(wmlContext, bridgeName, methodName, pageName,
                  param);
            }

            @Override
            public void commitPagePerformance(@NonNull WMLPageObject pageId,
                @NonNull String pageUrl, @NonNull String sceneName,
                @Nullable String performance) {
              WMLUTUtils.Stat.commitPagePerformance(wmlContext, pageId, pageUrl,
                  sceneName, performance, WMLAppType.WEEX.toString());
            }
          });
      dslWorker = LoadJsUtils.readWorkerJs(
          context,
          "windmill.worker.vue.js",
          codeModel.orgUrl);
      workName = "windmill.worker.vue.js";
    } else if ("gcanvas".equalsIgnoreCase(appType)) {
      // gcanvas gets no PerformanceAnalysis and no scripts, so null scripts and an empty worker
      // name are passed to the init calls below.
      runtime = WMLRuntime.getInstance().createNewApp(context, WMLAppType.GCANVAS, perfLog);
      workName = "";
      commonWorker = null;
      dslWorker = null;
      apiWorker = null;
    } else {
      //default use weex
      runtime = WMLRuntime.getInstance().createNewApp(context, WMLAppType.WEEX,
          perfLog, new PerformanceAnalysis() {
            @Override
            public void commitBridgeInvoke(@NonNull String bridgeName, @NonNull String methodName,
                @NonNull String pageName,
                @NonNull String param) {
              WMLUTUtils.Stat.commitBridgeInvoke(wmlContext, bridgeName, methodName, pageName,
                  param);
            }

            @Override
            public void commitPagePerformance(@NonNull WMLPageObject pageId,
                @NonNull String pageUrl, @NonNull String sceneName,
                @Nullable String performance) {
              WMLUTUtils.Stat.commitPagePerformance(wmlContext, pageId, pageUrl,
                  sceneName, performance, WMLAppType.WEEX.toString());
            }
          });
      dslWorker = LoadJsUtils.readWorkerJs(
          context,
          "windmill.worker.rax.js",
          codeModel.orgUrl);
      workName = "windmill.worker.rax.js";
    }
    WMLAnalyzer.Log.d(getLogId(), "launch", "WORKDER_INFO", LogStatus.SUCCESS,
        "runtime初始化成功");
    // Environment info is filled only when app info is present; the cast expects the runtime to be
    // an AbstractAppInstance.
    if (infoModel.appInfo != null) {
      AbstractAppInstance appInstance = ((AbstractAppInstance) runtime);
      appInstance.mEnvInfo.put("appId", infoModel.appInfo.appId);
      appInstance.mEnvInfo.put("appKey", infoModel.appInfo.appKey);
      appInstance.mEnvInfo.put("appName", infoModel.appInfo.appName);
      appInstance.mEnvInfo.put("templateAppId", infoModel.appInfo.templateAppId);
      appInstance.mEnvInfo.put("licenseEnable", infoModel.appInfo.licenseEnable);
      appInstance.mEnvInfo.put("appStatus", codeModel.getStatus().toString());
      appInstance.mEnvInfo.put("licenses", infoModel.licenses);

      IWMLEnvService envService = WML.getInstance().getService(IWMLEnvService.class);
      if (envService != null) {
        // hostEnv is added only when an env service is registered.
        appInstance.mEnvInfo.put("hostEnv", envService.getEnv().toString());
      }
    }
    // Initialisation order: the common worker, then the available modules, then the module API for
    // webview, then the DSL worker, then the extra module mappings.
    runtime.initCommonWorker(
        commonWorker, "windmill.worker.js");
    runtime.registerAvailableModules();
    // This check is case-sensitive, unlike the type selection above.
    if ("webview".equals(appType)) {
      runtime.initModuleApi(apiWorker, apiWorkerName);
    }
    runtime.initDSLWorker(dslWorker, workName);
    //注册额外的module mapping关系，用作特殊用途
    runtime.registerExtraModulesMapping();
    // The runtime is stored before listeners are notified, so listeners can read it from the
    // context.
    launcherContext.runtimeInstance = runtime;
    //更新加载状态
    checkLoadingUpdate(launcherContext);
    return true;
  }
}
