/*
 * Loads each plugin script named in the app config and starts every plugin in its own context in
 * the runtime instance before launch continues. With no plugins configured, the job returns true
 * at once. All scripts are read first, and the loop stops at the first entry that has no model, an
 * empty bundle path, or an empty script; that case is reported as missing files and returns false
 * without starting any plugin. Otherwise every plugin is started, and the thread waits up to ten
 * seconds on a latch sized to the plugin count while failure callbacks write into one shared
 * result.
 */
package com.taobao.windmill.bundle.container.launcher.jobs;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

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
import com.taobao.windmill.helper.WMLTimingLogger;
import com.taobao.windmill.rt.runtime.AppInstance;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * DESC: 插件Js校验任务
 */
public class PluginJsJob extends AbsLauncherJob {

    public PluginJsJob(String logId, AppLauncherV2 launcher) {
        super(logId, launcher);
    }

    /**
     * Returns false when a script is missing or when a failure callback has run by the time the
     * result is checked; otherwise it returns true.
     */
    @Override
    @LauncherMode(desc = "read plugin.js,run plugin.js", tag = "PluginJs", thread = ThreadType.Launcher, track = "pluginJsComplete")
    @SuppressWarnings("unchecked")
    public boolean execute(Context context, IWMLContext wmlContext, final LauncherContext contextEntity) {
        AppConfigModel appConfig = contextEntity.appConfig;
        Map<String, AppConfigModel.PluginModel> plugins = appConfig.plugins;
        // A null or empty plugin map succeeds without touching the analyzer or the timing logger.
        if(plugins == null || plugins.isEmpty()){
            return true;
        }

        AppCodeModel appCode = contextEntity.appCode;
        RunMode runMode = appCode.runMode;
        IWMLFileLoader loader = contextEntity.fileLoader;
        WMLPerfLog perfLog = contextEntity.performanceLogger;
        AppInstance appWorker = contextEntity.runtimeInstance;
        AppInfoModel appInfo = contextEntity.appInfo;
        String storageType = contextEntity.storageType;

        // Iteration follows the map's own key order, and both load order and start order follow
        // it.
        Set<String> set = appConfig.plugins.keySet();
        final ArrayList<Pair<String, String>> pluginList = new ArrayList<>();
        boolean isPass = true;
        // Holds the comma-joined plugin ids with a trailing comma, for example "a,b," for ids a
        // and b. Because the append precedes the load, the id of an entry whose script is empty is
        // included too.
        StringBuilder plugins1 = new StringBuilder();
        for (String key : set) {
            AppConfigModel.PluginModel pluginModel = appConfig.plugins.get(key);
            if (pluginModel != null
                    && !TextUtils.isEmpty(pluginModel.bundlePath)) {
                plugins1.append(pluginModel.pluginId).append(",");
                String pluginJsContent = loader.loadPageJs(pluginModel.bundlePath);
                if (TextUtils.isEmpty(pluginJsContent)) {
                    isPass = false;
                    break;
                } else {
                    // The pair is keyed by the map key, not the pluginId, so the model can be
                    // looked up again when the plugin is started.
                    pluginList.add(new Pair<>(key, pluginJsContent));
                }
            } else {
                isPass = false;
                break;
            }
        }
        // The id list is recorded even when loading fails.
        WMLAnalyzer.addOption(getLogId(), "pluginIds", plugins1.toString());

        if (!isPass) {
            LauncherError launchErr = new LauncherError();
            // Every load failure, whether from a missing model, an empty path or an empty script,
            // shares this single code.
            launchErr.errorCode = "PL_PLUGIN_FILE_LOSE";
            launchErr.errorMsg = "插件文件缺失";
            onJobError(launchErr);
            WMLAnalyzer.Log.e(getLogId(), "launch", "PLUGIN_JS", LogStatus.ERROR, launchErr.errorCode, launchErr.errorMsg, null, runMode != RunMode.DEBUG);

            if(runMode != RunMode.PREVIEW && runMode != RunMode.DEBUG) {
                WMLUTUtils.Alarm.commitLaucherFail(appCode.getAppId(), appInfo.appInfo.templateAppId, appInfo.appInfo.version, "FAIL_PLUGIN_PLUGIN_FILE_LOSE", "插件文件缺失");
                WMLUTUtils.Stat.commitLaunchPerformance(context, wmlContext, perfLog, storageType, "FAIL_PLUGIN_PLUGIN_FILE_LOSE", "插件文件缺失");
            }

            return false;
        }

        WMLTimingLogger timingLogger = contextEntity.timingLogger;
        if (timingLogger != null) {
            // This point is reached only when every entry loaded, so the count equals the number
            // of configured plugins.
            timingLogger.addProperties("pluginCount", "" + pluginList.size());
            timingLogger.addSplit("pluginJsReadComplete");
        }

        //全部在校验过程中读取完成，则启动插件
        final PluginLaunchResult launchResult = new PluginLaunchResult();
        // Success starts true and is cleared only by onFailed. Because the await result is
        // ignored, callbacks still outstanding after ten seconds do not change the outcome.
        launchResult.success = true;
        launchResult.errorMsg = "PL_PLUGIN_EXECUTE_TIME_OUT";
        launchResult.errorCode = "插件初始化超时";
        // Each plugin's callback counts down once, so the latch opens when all plugins have
        // reported.
        final CountDownLatch pluginLatch = new CountDownLatch(pluginList.size());
        for(Pair<String, String> config : pluginList){
            AppConfigModel.PluginModel model = appConfig.plugins.get(config.first);
            // Start calls are issued in a loop without waiting, so the plugins may initialise
            // concurrently. If several fail, the last onFailed to run decides the reported
            // details.
            appWorker.startPluginContext(model.pluginId, config.second, model.bundlePath, new AppInstance.LaunchCallback() {
                @Override
                public void onCompleted() {
                    pluginLatch.countDown();
                }

                @Override
                public void onFailed(String errorCode, String errorMsg) {
                    // errorMsg holds the code and errorCode the message in this result
                    launchResult.success = false;
                    launchResult.errorCode = errorMsg;
                    launchResult.errorMsg = errorCode;
                    pluginLatch.countDown();
                }
            });
        }

        try {
            pluginLatch.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // An interrupt is logged and swallowed, and execution continues to the result check.
            LogUtils.e("[AppLauncher]", "thread dispatch error",e);
        }

        //执行最终结果
        if (!launchResult.success) {
            LauncherError launchErr = new LauncherError();
            // For onFailed("C", "M"), the fields become errorMsg "C" and errorCode "M", so the
            // launcher error is code "PL_C" with message "M", and the alarm uses code
            // "FAIL_PLUGIN_C".
            launchErr.errorCode = "PL_" + launchResult.errorMsg;
            launchErr.errorMsg = launchResult.errorCode;
            onJobError(launchErr);
            WMLAnalyzer.Log.e(getLogId(), "launch", "PLUGIN_JS", LogStatus.ERROR, launchErr.errorCode, launchErr.errorMsg, null, runMode != RunMode.DEBUG);

            if(runMode != RunMode.PREVIEW && runMode != RunMode.DEBUG) {
                WMLUTUtils.Alarm.commitLaucherFail(appCode.getAppId(), appInfo.appInfo.templateAppId, appInfo.appInfo.version, "FAIL_PLUGIN_" + launchResult.errorMsg, launchResult.errorCode);
                WMLUTUtils.Stat.commitLaunchPerformance(context, wmlContext, perfLog, storageType, "FAIL_PLUGIN_" + launchResult.errorMsg, launchResult.errorCode);
            }

            //启动失败
            return false;
        }else{
            // A success entry is logged only on this path.
            WMLAnalyzer.Log.d(getLogId(), "launch", "PLUGIN_JS", LogStatus.SUCCESS, null);
        }
        return true;
    }

    /**
     * Shared by every plugin's callback and read after the latch wait.
     */
    private class PluginLaunchResult {
        boolean success;
        String errorCode;
        String errorMsg;
    }
}
