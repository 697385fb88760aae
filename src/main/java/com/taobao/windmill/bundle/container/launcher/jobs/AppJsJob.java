/*
 * Loads the app's main script, runs it in the runtime instance, then fires the app's launch and
 * show lifecycle events with options built from the launch request. The execute method takes all
 * of its inputs from the shared LauncherContext: code model, config, file loader, runtime instance
 * and app info. Running the script is asynchronous, so the launcher thread blocks for up to ten
 * seconds on a one-count latch while the callback records its outcome in a small holder. An empty
 * script skips the run step but still fires the lifecycle events; a failed run is reported and
 * makes the job return false.
 */
package com.taobao.windmill.bundle.container.launcher.jobs;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.analyzer.LogStatus;
import com.taobao.windmill.analyzer.WMLAnalyzer;
import com.taobao.windmill.bridge.WMLPerfLog;
import com.taobao.windmill.bundle.container.core.AppCodeModel;
import com.taobao.windmill.bundle.container.core.AppConfigModel;
import com.taobao.windmill.bundle.container.core.AppInfoModel;
import com.taobao.windmill.bundle.container.core.IWMLContext;
import com.taobao.windmill.bundle.container.core.RunMode;
import com.taobao.windmill.bundle.container.launcher.AbsLauncherJob;
import com.taobao.windmill.bundle.container.launcher.AppLauncherV2;
import com.taobao.windmill.bundle.container.launcher.LauncherContext;
import com.taobao.windmill.bundle.container.launcher.LauncherError;
import com.taobao.windmill.bundle.container.launcher.LauncherMode;
import com.taobao.windmill.bundle.container.storage.IWMLFileLoader;
import com.taobao.windmill.bundle.container.utils.LogUtils;
import com.taobao.windmill.bundle.container.utils.WMLUTUtils;
import com.taobao.windmill.bundle.protocol.HttpDownloadProtocol;
import com.taobao.windmill.helper.WMLTimingLogger;
import com.taobao.windmill.rt.runtime.AppInstance;

import java.io.Serializable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * DESC: 业务Js校验任务
 */
public class AppJsJob extends AbsLauncherJob {

    public AppJsJob(String logId, AppLauncherV2 launcher) {
        super(logId, launcher);
    }

    /**
     * Returns true once the lifecycle events are dispatched, and false after a failure or timeout
     * of the script run has been reported through onJobError.
     */
    @Override
    @LauncherMode(desc = "read app.js,run app.js", tag = "AppJs", thread = ThreadType.Launcher, track = "appJsComplete")
    @SuppressWarnings("unchecked")
    public boolean execute(Context context, IWMLContext wmlContext, final LauncherContext contextEntity) {
        AppCodeModel appCode = contextEntity.appCode;
        RunMode runMode = appCode.runMode;
        AppConfigModel appConfig = contextEntity.appConfig;
        IWMLFileLoader loader = contextEntity.fileLoader;
        WMLPerfLog perfLog = contextEntity.performanceLogger;
        AppInstance appWorker = contextEntity.runtimeInstance;
        AppInfoModel appInfo = contextEntity.appInfo;
        String storageType = contextEntity.storageType;

        //load app.js
        String appJsContent;
        // The script is downloaded over HTTP only in DEBUG mode with a configured URL; a null or
        // empty download falls back to the file loader, and every other mode reads from the loader
        // directly.
        if(runMode == RunMode.DEBUG && !TextUtils.isEmpty(appConfig.appJsUrl)) {
            HttpDownloadProtocol protocol = new HttpDownloadProtocol();
            byte[] data = protocol.request(appConfig.appJsUrl);
            if(data != null && data.length > 0) {
                // The bytes are decoded with the platform default charset.
                appJsContent = new String(data);
            }else{
                appJsContent = loader.loadAppJs();
            }
        }else{
            appJsContent = loader.loadAppJs();
        }

        WMLTimingLogger timingLogger = contextEntity.timingLogger;
        if (timingLogger != null) {
            // This split is taken before execution, so it measures reading alone.
            timingLogger.addSplit("appJsReadComplete");
        }

        //apply app.js
        if(!TextUtils.isEmpty(appJsContent)) {
            if (perfLog != null){
                perfLog.setPerfLog("appJSLoaded");
            }

            // The callback can only capture effectively final locals, so its outcome is written
            // into this holder's fields and read back after the wait.
            final AppWorkerLaunchResult jsResult = new AppWorkerLaunchResult();
            // One count is enough because either onCompleted or onFailed releases the waiting
            // thread.
            final CountDownLatch countDownLatch = new CountDownLatch(1);
            appWorker.startApplication(appJsContent, "", new AppInstance.LaunchCallback() {
                @Override
                public void onCompleted() {
                    jsResult.success = true;
                    countDownLatch.countDown();
                }

                @Override
                public void onFailed(String errorCode, String errorMsg) {
                    jsResult.success = false;
                    jsResult.errorCode = errorCode;
                    jsResult.errorMsg = errorMsg;
                    countDownLatch.countDown();
                }
            });

            try {
                // The result of await is ignored, so a callback that has not arrived within ten
                // seconds leaves success at its default false and is handled as a failure, with
                // errorCode still null.
                countDownLatch.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // An interrupt is logged and swallowed, and execution falls through to the success
                // check.
                LogUtils.e("[AppLauncher]", "thread dispatch error",e);
            }

            if (!jsResult.success) {
                LauncherError launchErr = new LauncherError();
                // For a callback code X, the launcher error code becomes "AJ_X" and the alarm and
                // stats code becomes "FAIL_APPJS_X".
                launchErr.errorCode = "AJ_" + jsResult.errorCode;
                launchErr.errorMsg = jsResult.errorMsg;
                onJobError(launchErr);
                // The final flag is true in every mode except DEBUG.
                WMLAnalyzer.Log.e(getLogId(), "launch", "APP_JS", LogStatus.ERROR, launchErr.errorCode, launchErr.errorMsg, null, runMode != RunMode.DEBUG);

                // Alarms and launch-performance stats are committed only for runs that are neither
                // preview nor debug.
                if(runMode != RunMode.PREVIEW && runMode != RunMode.DEBUG) {
                    WMLUTUtils.Alarm.commitLaucherFail(appCode.getAppId(), appInfo.appInfo.templateAppId, appInfo.appInfo.version, "FAIL_APPJS_" + jsResult.errorCode, jsResult.errorMsg);
                    WMLUTUtils.Stat.commitLaunchPerformance(context, wmlContext, perfLog, storageType, "FAIL_APPJS_" + jsResult.errorCode, jsResult.errorMsg);
                }

                //启动失败
                return false;
            }
        }

        //run app onLaunch && onShow
        if (perfLog != null) {
            perfLog.setPerfLog("appActivated");
        }
        // Each non-empty value is both put into the launch options and mirrored into the context's
        // memory storage under the same key, so later code can read it without the options object.
        JSONObject launchOption = new JSONObject();
        if (!TextUtils.isEmpty(appCode.query)) {
            launchOption.put("query", appCode.query);
            wmlContext.putMemoryStorage("query", appCode.query);
        }
        if (!TextUtils.isEmpty(appCode.startPath)) {
            launchOption.put("path", appCode.startPath);
            wmlContext.putMemoryStorage("path", appCode.startPath);
        }
        if (!TextUtils.isEmpty(appCode.orgUrl)) {
            launchOption.put("url", appCode.orgUrl);
            wmlContext.putMemoryStorage("url", appCode.orgUrl);
        }
        if (appInfo.appInfo != null && !TextUtils.isEmpty(appInfo.appInfo.schemaData)) {
            launchOption.put("schemeData", appInfo.appInfo.schemaData);
            wmlContext.putMemoryStorage("schemeData", appInfo.appInfo.schemaData);
        }
        Serializable extraData = null;
        // Extra data is read only when the context is an Activity whose intent has extras
        // containing "_wml_extra_data"; other Context types never supply it.
        if(context instanceof Activity && ((Activity)context).getIntent() != null
                && ((Activity)context).getIntent().getExtras() != null){
            Bundle bundle = ((Activity)context).getIntent().getExtras();
            if(bundle != null && bundle.containsKey("_wml_extra_data")){
                extraData = bundle.getSerializable("_wml_extra_data");
            }
        }
        if(extraData != null) {
            launchOption.put("extraData", extraData);
            wmlContext.putMemoryStorage("extraData", extraData);
        }

        // autoTrackData goes only to memory storage and is not part of the launch options.
        if(appConfig.autoTrackData != null) {
            wmlContext.putMemoryStorage("autoTrackData", appConfig.autoTrackData);
        }

        // onAppLaunch runs before onAppShow, and both receive the same options object.
        appWorker.getAppLifecycleProxy().onAppLaunch(launchOption);
        appWorker.getAppLifecycleProxy().onAppShow(launchOption);

        return true;
    }

    /**
     * Written by the launch callback and read on the launcher thread after the latch wait.
     */
    private class AppWorkerLaunchResult {
        boolean success;
        String errorCode;
        String errorMsg;
    }
}
