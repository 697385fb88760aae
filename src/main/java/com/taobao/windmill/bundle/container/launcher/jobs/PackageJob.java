/*
 * Prepares the app's resource package during launch and records where it came from. execute looks
 * up the app service, creates a web runtime instance, then picks one of four strategies by run
 * mode: debug, online, online-plus (cache first) or preview. Each strategy fetches app info,
 * downloads a package, or both, and wraps the downloaded file in a file loader. On success it
 * stores the loader, app info and storage type on the shared LauncherContext and returns true. On
 * failure it reports through onJobError and returns false; analyzer logs, alarms and stats record
 * the outcome of each step.
 */
package com.taobao.windmill.bundle.container.launcher.jobs;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.windmill.WMLServiceManager;
import com.taobao.windmill.analyzer.LogStatus;
import com.taobao.windmill.analyzer.WMLAnalyzer;
import com.taobao.windmill.bridge.WMLPerfLog;
import com.taobao.windmill.bundle.WML;
import com.taobao.windmill.bundle.container.common.WMLError;
import com.taobao.windmill.bundle.container.core.AppCodeModel;
import com.taobao.windmill.bundle.container.core.AppInfoModel;
import com.taobao.windmill.bundle.container.core.IWMLContext;
import com.taobao.windmill.bundle.container.core.RunMode;
import com.taobao.windmill.bundle.container.frame.FrameType;
import com.taobao.windmill.bundle.container.launcher.AbsLauncherJob;
import com.taobao.windmill.bundle.container.launcher.AppLauncherV2;
import com.taobao.windmill.bundle.container.launcher.LauncherContext;
import com.taobao.windmill.bundle.container.launcher.LauncherError;
import com.taobao.windmill.bundle.container.launcher.LauncherJobListener;
import com.taobao.windmill.bundle.container.launcher.LauncherMode;
import com.taobao.windmill.bundle.container.storage.AppStorageFactory;
import com.taobao.windmill.bundle.container.storage.IWMLFileLoader;
import com.taobao.windmill.bundle.container.utils.CommonUtils;
import com.taobao.windmill.bundle.container.utils.LogUtils;
import com.taobao.windmill.bundle.container.utils.SwitchUtils;
import com.taobao.windmill.bundle.container.utils.WMLUTUtils;
import com.taobao.windmill.rt.runtime.WMLAppType;
import com.taobao.windmill.rt.runtime.WMLPageObject;
import com.taobao.windmill.rt.runtime.WMLRuntime;
import com.taobao.windmill.rt.util.PerformanceAnalysis;
import com.taobao.windmill.service.IWMLAppService;
import com.taobao.windmill.service.IWMLAuthService;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 准备资源包
 */

public class PackageJob extends AbsLauncherJob {
    private static final String TAG = "PackageJob";

    public PackageJob(String name, AppLauncherV2 appLauncherV2) {
        super(name, appLauncherV2);
    }

    /**
     * Copies the app name and logo into the launch context and tells every listener on the main
     * thread, so the loading screen can show them before the package is ready. It does nothing
     * when there are no listeners, the info is null, or both name and logo are empty. If only one
     * of them is empty, that empty value still overwrites the context field.
     */
    private void checkLoadingUpdate(final LauncherContext launcherContext, AppInfoModel.InfoModel appInfo) {
        final List<LauncherJobListener> listeners = getListener();
        if (listeners == null || appInfo == null || (TextUtils.isEmpty(appInfo.appName) && TextUtils.isEmpty(appInfo.appLogo))) {
            return;
        }

        launcherContext.appLogo = appInfo.appLogo;
        launcherContext.appName = appInfo.appName;
        // The post runs after this method returns, and listeners get the context object itself,
        // not a copy of the two values. Any change made to the context before the Runnable runs is
        // therefore what they see.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (LauncherJobListener listener : listeners) {
                    listener.update("", launcherContext);
                }
            }
        });
    }

    /**
     * 获取本地文件索引
     */
    private String getLocalFileIndex(String appId, String version) {
        // The index is derived only from id and version: appId "123" with version "1.0" hashes the
        // string "123_1.0". The same version always maps to the same index, and a new version gets
        // a new one.
        return CommonUtils.MD5(appId + "_" + version);
    }

    /**
     * 获取zcahce key，兼容预览和正式版
     */
    private String getZCacheKey(AppInfoModel.InfoModel appInfo) {
        // Type "1" uses zCacheKey and type "2" uses templateZcacheKey. Any other value, including
        // null (the literal-first equals handles it), falls back to zCacheKey.
        if ("1".equals(appInfo.type)) {
            return appInfo.zCacheKey;
        } else if ("2".equals(appInfo.type)) {
            return appInfo.templateZcacheKey;
        }
        return appInfo.zCacheKey;
    }

    /**
     * 处理AppInfo接口数据
     */
    private void onGetAppInfoError(IWMLAppService.CommonResponse<AppInfoModel> response) {
        // Prefixes the service code with "AI_", so a code "X" becomes "AI_X". The server's display
        // fields (logo, sub-info, info, data) are copied only when the data carries a non-empty
        // errorInfo. Otherwise the sub-info falls back to the plain error message. The caller must
        // pass a non-null response.
        LauncherError error = new LauncherError();
        error.errorCode = "AI_" + response.errorCode;
        error.errorMsg = response.errorMsg;
        if (response.data != null && !TextUtils.isEmpty(response.data.errorInfo)) {
            error.errorLogo = response.data.errorLogo;
            error.errorSubInfo = response.data.errorSubInfo;
            error.errorInfo = response.data.errorInfo;
            error.data = response.data;
        } else {
            error.errorSubInfo = response.errorMsg;
        }
        onJobError(error);
    }

    /**
     * Debug mode downloads straight from the original URL in appCode, with no cache key or local
     * index. App info is read from inside the package, and any missing fields are filled from
     * appCode.
     */
    private boolean packageDebug(Context context, IWMLContext wmlContext, LauncherContext launcherContext,
                              IWMLAppService service, AppCodeModel appCode) {
        IWMLAppService.CommonResponse<File> response = service.downLoadApp(context,
                appCode.getAppId(),
                null,
                appCode.orgUrl,
                null);

        // A failed download ends the job here. Only the download error code is passed on, without
        // the "AI_" prefix used for app-info failures.
        if (!response.success) {
            LauncherError error = new LauncherError();
            error.errorCode = response.errorCode;
            error.errorMsg = response.errorMsg;
            onJobError(error);

            WMLAnalyzer.Log.e(getLogId(), "launch", "CDN_PACKAGE", LogStatus.ERROR,
                    "debug package down error:" + response.errorCode);
            return false;
        }
        WMLAnalyzer.Log.d(getLogId(), "launch", "CDN_PACKAGE", LogStatus.SUCCESS, null);
        //压缩包下载
        String storageType = response.storageType;
        // The app info JSON comes from the downloaded package itself; no app-info request is made
        // in this mode.
        IWMLFileLoader fileLoader = AppStorageFactory.make(context, response.data);
        String appInfoJson = fileLoader.loadAppInfo();
        AppInfoModel appInfo = null;
        if (!TextUtils.isEmpty(appInfoJson)) {
            AppInfoModel.InfoModel infoModel;
            // A parse failure is not fatal in debug mode. An empty model is used instead, so every
            // field is later filled from appCode.
            try {
                infoModel = JSON.parseObject(appInfoJson, AppInfoModel.InfoModel.class);
            } catch (Exception e) {
                WMLAnalyzer.Log.e(getLogId(), "launch", "CDN_PACKAGE", LogStatus.ERROR, "app.info.config json parse error");
                LogUtils.e(TAG, "packageDebug parseObject error", e);
                infoModel = new AppInfoModel.InfoModel();
            }
            // Listeners are notified before appCode fills the gaps, so they see only values from
            // the package. With the empty model from a parse failure, both name and logo are
            // empty, so no update is posted.
            checkLoadingUpdate(launcherContext, infoModel);

            appInfo = new AppInfoModel();
            appInfo.appInfo = infoModel;

            if (appInfo.appInfo != null) {
                if (TextUtils.isEmpty(appInfo.appInfo.appName)) {
                    appInfo.appInfo.appName = appCode.getAppName();
                }
                if (TextUtils.isEmpty(appInfo.appInfo.appId)) {
                    appInfo.appInfo.appId = appCode.getAppId();
                }
                if (TextUtils.isEmpty(appInfo.appInfo.appLogo)) {
                    appInfo.appInfo.appLogo = appCode.getAppLogo();
                }
                if (TextUtils.isEmpty(appInfo.appInfo.frameTempType)) {
                    appInfo.appInfo.frameTempType = FrameType.type2Str(appCode.getFrameTempType());
                }
            }
        }

        // When the package carries no app info JSON, a model is built entirely from appCode with
        // fixed flags: drawer on, footprint off, favor on.
        if (appInfo == null) {
            appInfo = new AppInfoModel();
            appInfo.appInfo = new AppInfoModel.InfoModel();
            appInfo.appInfo.appId = appCode.getAppId();
            appInfo.appInfo.appName = appCode.getAppName();
            appInfo.appInfo.appLogo = appCode.getAppLogo();
            appInfo.appInfo.frameTempType = FrameType.type2Str(appCode.getFrameTempType());
            appInfo.appInfo.drawerEnable = true;
            appInfo.appInfo.footPrintEnable = false;
            appInfo.appInfo.favorEnable = true;
        }

        // These three context fields are the job's output; each successful strategy sets all of
        // them.
        launcherContext.fileLoader = fileLoader;
        launcherContext.appInfo = appInfo;
        launcherContext.storageType = storageType;
        return true;
    }

    /**
     * Default mode. It first asks the service for app info by appCode, then downloads using the
     * cache key, zip URL and local index taken from that info.
     */
    private boolean packageOnline(Context context, IWMLContext wmlContext, LauncherContext launcherContext, IWMLAppService service,
                               AppCodeModel appCode) {
        WMLPerfLog perfLog = launcherContext.performanceLogger;
        AppInfoModel appInfo = null;
        IWMLAppService.CommonResponse<AppInfoModel> infoR = new IWMLAppService.CommonResponse<AppInfoModel>();
        infoR.success = false;
        IWMLAppService.CommonResponse<AppInfoModel> response = service.getAppCodeInfo(appCode.appCode);
        // Success needs a non-null response, a true success flag, non-null data and non-null
        // data.appInfo. Anything short of that falls to the error reporting below.
        if (response != null && response.success && response.data != null && response.data.appInfo != null) {
            // The timing split is taken only when a timing logger is attached to the context.
            if (launcherContext.timingLogger != null) {
                launcherContext.timingLogger.addSplit("appInfoMtopComplete");
            }
            WMLAnalyzer.Log.d(getLogId(), "launch", "APPINFO_REQUEST", LogStatus.SUCCESS, null);

            appInfo = response.data;
            // Version, app key and license flag are attached to this launch's analyzer log; the
            // license flag is turned into a string.
            Map<String, String> options = new HashMap<>();
            options.put("wmlVersion", appInfo.appInfo.version);
            options.put("appKey", appInfo.appInfo.appKey);
            options.put("licenseEnable", appInfo.appInfo.licenseEnable + "");
            WMLAnalyzer.addOptions(getLogId(), options);

            checkLoadingUpdate(launcherContext, appInfo.appInfo);
            // The cache key is stored before the download, so the context holds it even when the
            // download then fails.
            String zCacheKey = getZCacheKey(appInfo.appInfo);
            launcherContext.cacheKey = zCacheKey;
            // The local index is the hash of appId and version, so each version is stored
            // separately from the others.
            IWMLAppService.CommonResponse<File> bundleInfo = service.downLoadApp(context,
                    appInfo.appInfo.appId,
                    zCacheKey,
                    appInfo.appInfo.zipUrl,
                    getLocalFileIndex(appInfo.appInfo.appId, appInfo.appInfo.version));
            //压缩包下载
            String storageType = bundleInfo.storageType;
            // A failed download is reported three ways: a launch-fail alarm and a performance
            // stat, both coded "FAIL_DOWNLOAD_" plus the service code, and a cache-fail alarm with
            // the raw code.
            if (!bundleInfo.success) {
                LauncherError error = new LauncherError();
                error.errorCode = bundleInfo.errorCode;
                error.errorMsg = bundleInfo.errorMsg;
                onJobError(error);
                WMLAnalyzer.Log.eAndMonitor(getLogId(), "launch", "ZCACHE_PACKAGE", LogStatus.ERROR,
                        error.errorCode, error.errorMsg, "storageType:" + storageType);

                WMLUTUtils.Alarm.commitLaucherFail(appCode.getAppId(),
                        appInfo.appInfo.templateAppId,
                        appInfo.appInfo.version,
                        "FAIL_DOWNLOAD_" + bundleInfo.errorCode,
                        bundleInfo.errorMsg);
                WMLUTUtils.Stat.commitLaunchPerformance(context, wmlContext,
                        perfLog,
                        storageType,
                        "FAIL_DOWNLOAD_" + bundleInfo.errorCode,
                        bundleInfo.errorMsg);
                WMLUTUtils.Alarm.commitZcacheFail(appCode.getAppId(),
                        appInfo.appInfo.templateAppId,
                        appInfo.appInfo.version,
                        bundleInfo.errorCode,
                        bundleInfo.errorMsg);
                return false;
            }

            IWMLFileLoader fileLoader = AppStorageFactory.make(context, bundleInfo.data);

            WMLUTUtils.Alarm.commitZcacheSuccess(appCode.getAppId(), appInfo.appInfo.templateAppId, appCode.getVersion());

            WMLAnalyzer.Log.d(getLogId(), "launch", "ZCACHE_PACKAGE", LogStatus.SUCCESS, "storageType:" + storageType);
            launcherContext.fileLoader = fileLoader;
            launcherContext.appInfo = appInfo;
            launcherContext.storageType = storageType;
            return true;
        }

        // A response that came back but failed carries server error details into
        // onGetAppInfoError. A null response is reported as "AI_RESULT_NULL". Both paths send
        // "FAIL_MTOP_..." codes with an empty template id and storage type.
        if (response != null) {
            onGetAppInfoError(response);
            WMLAnalyzer.Log.eAndMonitor(getLogId(), "launch", "APPINFO_REQUEST", LogStatus.ERROR,
                    response.errorCode, response.errorMsg, null);
            WMLUTUtils.Alarm.commitLaucherFail(appCode.getAppId(), "", appCode.getVersion(),
                    "FAIL_MTOP_" + response.errorCode, response.errorMsg);
            WMLUTUtils.Stat.commitLaunchPerformance(context, wmlContext,
                    perfLog,
                    "",
                    "FAIL_MTOP_" + response.errorCode,
                    response.errorMsg);
        } else {
            LauncherError error = new LauncherError();
            error.errorCode = "AI_RESULT_NULL";
            error.errorMsg = "";
            onJobError(error);

            WMLAnalyzer.Log.eAndMonitor(getLogId(), "launch", "APPINFO_REQUEST", LogStatus.ERROR,
                    error.errorCode, error.errorMsg, null);
            WMLUTUtils.Alarm.commitLaucherFail(appCode.getAppId(), "", appCode.getVersion(),
                    "FAIL_MTOP_RESULT_NULL", "");
            WMLUTUtils.Stat.commitLaunchPerformance(context, wmlContext,
                    perfLog,
                    "",
                    "FAIL_MTOP_RESULT_NULL",
                    "");
        }
        return false;
    }

    /**
     * Cache-first mode. It tries the package by appCode's cache key alone. If that fails, it falls
     * back to an app-info request and a direct zip download. Even after a cache hit, it can
     * discard the cached package and fetch again when the version-isolation check below trips.
     */
    private boolean packagePlus(Context context, IWMLContext wmlContext, LauncherContext launcherContext, IWMLAppService service,
                                AppCodeModel appCode) {
        WMLPerfLog perfLog = launcherContext.performanceLogger;
        // The cache key comes from appCode and is kept on the context even if a fallback download
        // is used afterwards.
        launcherContext.cacheKey = appCode.getZCacheKey();
        IWMLAppService.CommonResponse<File> response = service.downLoadApp(context,
                appCode.getAppId(),
                appCode.getZCacheKey(),
                null,
                null);
        String storageType = response.storageType;
        if (!response.success) {
            WMLAnalyzer.Log.eAndMonitor(getLogId(), "launch", "ZCACHE_PACKAGE", LogStatus.ERROR,
                    response.errorCode, response.errorMsg, "zcahce加载失败，通过mtop接口补偿");
            WMLUTUtils.Alarm.commitZcacheFail(appCode.getAppId(), "", appCode.getVersion(),
                    response.errorCode, response.errorMsg);

            IWMLAppService.CommonResponse<AppInfoModel> info = new IWMLAppService.CommonResponse<AppInfoModel>();
            info.success = false;

            //降级策略
            info = service.getAppCodeInfo(appCode.appCode);
            // A null response becomes a failed one with code "RESULT_NULL". The error path below
            // then reports "FAIL_MTOP_RESULT_NULL" and onGetAppInfoError produces
            // "AI_RESULT_NULL".
            if (info == null) {
                info = new IWMLAppService.CommonResponse<AppInfoModel>();
                info.success = false;
                info.errorCode = "RESULT_NULL";
            }
            // Fallback succeeded: the package is downloaded from the zip URL with no cache key,
            // but with the version-based local index.
            if (info.success && info.data != null && info.data.appInfo != null) {
                WMLAnalyzer.Log.d(getLogId(), "launch", "APPINFO_REQUEST", LogStatus.SUCCESS, "mtop补偿成功");

                AppInfoModel appInfo = info.data;
                checkLoadingUpdate(launcherContext, appInfo.appInfo);
                //直接下载cdn压缩包
                IWMLAppService.CommonResponse<File> bundleInfo = service.downLoadApp(context,
                        appCode.getAppId(),
                        null,
                        appInfo.appInfo.zipUrl,
                        getLocalFileIndex(appInfo.appInfo.appId, appInfo.appInfo.version));
                storageType = bundleInfo.storageType;
                if (!bundleInfo.success) {
                    LauncherError error = new LauncherError();
                    error.errorCode = bundleInfo.errorCode;
                    error.errorMsg = bundleInfo.errorMsg;
                    onJobError(error);
                    WMLAnalyzer.Log.eAndMonitor(getLogId(), "launch", "CDN_PACKAGE", LogStatus.ERROR,
                            response.errorCode, response.errorMsg, appInfo.appInfo.zipUrl + " cdn补偿包失败");

                    WMLUTUtils.Alarm.commitLaucherFail(appInfo.appInfo.appId, appInfo.appInfo.templateAppId, appInfo.appInfo.version,
                            "FAIL_DOWNLOAD_" + bundleInfo.errorCode,
                            bundleInfo.errorMsg);

                    WMLUTUtils.Stat.commitLaunchPerformance(context, wmlContext,
                            perfLog,
                            storageType,
                            "FAIL_DOWNLOAD_" + bundleInfo.errorCode,
                            bundleInfo.errorMsg);
                    return false;
                } else {
                    WMLAnalyzer.Log.d(getLogId(), "launch", "CDN_PACKAGE", LogStatus.SUCCESS, "cdn补偿成功");
                    //压缩包下载
                    IWMLFileLoader fileLoader = AppStorageFactory.make(context, bundleInfo.data);
                    launcherContext.fileLoader = fileLoader;
                    launcherContext.appInfo = appInfo;
                    launcherContext.storageType = storageType;
                    return true;
                }
            }

            // Both the cache load and the app-info fallback failed. The storage type reported here
            // is the one from the failed cache attempt.
            WMLAnalyzer.Log.eAndMonitor(getLogId(), "launch", "APPINFO_REQUEST", LogStatus.ERROR,
                    info.errorCode, info.errorMsg, null);
            onGetAppInfoError(info);
            WMLUTUtils.Alarm.commitLaucherFail(appCode.getAppId(), "", appCode.getVersion(),
                    "FAIL_MTOP_" + info.errorCode, info.errorMsg);

            WMLUTUtils.Stat.commitLaunchPerformance(context, wmlContext,
                    perfLog,
                    storageType,
                    "FAIL_MTOP_" + info.errorCode,
                    info.errorMsg);
            return false;
        }
        // Cache hit. From here on, the app info has to be read out of the cached package.
        WMLAnalyzer.Log.d(getLogId(), "launch", "ZCACHE_PACKAGE", LogStatus.SUCCESS, null);
        WMLUTUtils.Alarm.commitZcacheSuccess(appCode.getAppId(), "", appCode.getVersion());

        //zcache加载成功
        IWMLFileLoader fileLoader = AppStorageFactory.make(context, response.data);

        String appInfoJson = fileLoader.loadAppInfo();

        AppInfoModel.InfoModel infoModel;
        // A cached package without app info cannot launch. Besides reporting the error, the entry
        // under this appId and cache key is reported to the service as damaged, with the not-found
        // code.
        if (TextUtils.isEmpty(appInfoJson)) {
            LauncherError error = new LauncherError();
            error.errorCode = WMLError.ErrorType.ZCACHE_LOAD_APP_ERROR.errorCode;
            error.errorMsg = "未找到app.info.json";
            onJobError(error);
            WMLAnalyzer.Log.eAndMonitor(getLogId(), "launch", "ZCACHE_APPINFO", LogStatus.ERROR,
                    WMLError.ErrorType.APP_INFO_NOT_FOUND.errorCode, "未找到app.info.json文件", null);

            //zcache需要删除
            WMLUTUtils.Alarm.commitLaucherFail(appCode.getAppId(), "", appCode.getVersion(),
                    "FAIL_APPINFO_EMPTY", "");
            WMLUTUtils.Stat.commitLaunchPerformance(context, wmlContext,
                    perfLog,
                    storageType,
                    "FAIL_APPINFO_EMPTY",
                    "");
            service.setDamage(appCode.getAppId(), appCode.getZCacheKey(), WMLError.ErrorType.APP_INFO_NOT_FOUND.errorCode);
            return false;
        } else {
            // A null parse result and a thrown exception are reported separately
            // ("FAIL_APPINFO_PARSE" and "FAIL_APPINFO_EXCEPTION"). Neither one marks the cache
            // entry as damaged.
            try {
                infoModel = JSON.parseObject(appInfoJson, AppInfoModel.InfoModel.class);
                if (infoModel == null) {
                    LauncherError error = new LauncherError();
                    error.errorCode = WMLError.ErrorType.JSON_PARSE_ERROR.errorCode;
                    error.errorMsg = "app.info.json解析失败";
                    onJobError(error);

                    WMLAnalyzer.Log.eAndMonitor(getLogId(), "launch", "ZCACHE_APPINFO", LogStatus.ERROR,
                            error.errorCode, error.errorMsg, null);
                    WMLUTUtils.Alarm.commitLaucherFail(appCode.getAppId(), "", appCode.getVersion(),
                            "FAIL_APPINFO_PARSE", "");
                    WMLUTUtils.Stat.commitLaunchPerformance(context, wmlContext,
                            perfLog,
                            storageType,
                            "FAIL_APPINFO_PARSE",
                            "");
                    return false;
                }
            } catch (Exception e) {
                LauncherError error = new LauncherError();
                error.errorCode = WMLError.ErrorType.JSON_PARSE_ERROR.errorCode;
                error.errorMsg = "app.info.json parse error " + e.getMessage();
                onJobError(error);

                WMLAnalyzer.Log.eAndMonitor(getLogId(), "launch", "ZCACHE_APPINFO", LogStatus.ERROR,
                        error.errorCode, error.errorMsg, null);
                WMLUTUtils.Alarm.commitLaucherFail(appCode.getAppId(), "", appCode.getVersion(),
                        "FAIL_APPINFO_EXCEPTION", e.getMessage());
                WMLUTUtils.Stat.commitLaunchPerformance(context, wmlContext,
                        perfLog,
                        storageType,
                        "FAIL_APPINFO_EXCEPTION",
                        e.getMessage());
                return false;
            }
        }

        WMLAnalyzer.Log.d(getLogId(), "launch", "ZCACHE_APPINFO", LogStatus.SUCCESS, null);
        checkLoadingUpdate(launcherContext, infoModel);
        // Isolation is set only when the switch is on, the package lists supportAppkeys, an auth
        // service exists, and its non-empty app key is absent from the list. For example, host key
        // "k1" with list ["k2","k3"] isolates, while ["k1"] passes. An empty host key never
        // isolates.
        boolean isolation = false;
        //专有版逻辑处理
        IWMLAuthService authService;
        if (SwitchUtils.openAppKeySupport() && infoModel.supportAppkeys != null && (authService = WMLServiceManager.getService(IWMLAuthService.class)) != null) {
            String appKey = authService.getAppKey();
            if (!TextUtils.isEmpty(appKey)) {
                boolean pass = false;
                for (String key : infoModel.supportAppkeys) {
                    if (appKey.equals(key)) {
                        pass = true;
                    }
                }
                isolation = !pass;
            }
        }
        //robust逻辑处理
        if (isolation || infoModel.minSdkVersion > 7) {
            WMLAnalyzer.Log.d(getLogId(), "launch", "ISOLATION", LogStatus.NORMAL, "minSdkVersion:" + infoModel.minSdkVersion);

            IWMLAppService.CommonResponse<AppInfoModel> info = new IWMLAppService.CommonResponse<>();
            info.success = false;

            //降级策略
            info = service.getAppCodeInfo(appCode.appCode);
            if (info == null) {
                info = new IWMLAppService.CommonResponse<AppInfoModel>();
                info.success = false;
                info.errorCode = "RESULT_NULL";
            }

            if (info.success && info.data != null && info.data.appInfo != null) {
                WMLAnalyzer.Log.d(getLogId(), "launch", "APPINFO_REQUEST", LogStatus.SUCCESS, "触发版本隔离逻辑，采用mtop补偿");

                // The server's model replaces the one read from the cache. Later analyzer options
                // and the stored app info therefore come from the server's version.
                infoModel = info.data.appInfo;
                checkLoadingUpdate(launcherContext, infoModel);
                //直接下载cdn压缩包
                IWMLAppService.CommonResponse<File> bundleInfo = service.downLoadApp(context,
                        appCode.getAppId(),
                        null,
                        infoModel.zipUrl,
                        null);
                storageType = bundleInfo.storageType;
                if (!bundleInfo.success) {
                    LauncherError error = new LauncherError();
                    error.errorCode = bundleInfo.errorCode;
                    error.errorMsg = bundleInfo.errorMsg;
                    onJobError(error);
                    WMLAnalyzer.Log.eAndMonitor(getLogId(), "launch", "CDN_PACKAGE", LogStatus.ERROR,
                            error.errorCode, error.errorMsg, "cdn:" + infoModel.zipUrl + " 触发版本隔离逻辑，cdn补偿失败");

                    WMLUTUtils.Alarm.commitLaucherFail(infoModel.appId, infoModel.templateAppId, infoModel.version,
                            "FAIL_DOWNLOAD_" + bundleInfo.errorCode,
                            bundleInfo.errorMsg);

                    WMLUTUtils.Stat.commitLaunchPerformance(context, wmlContext,
                            perfLog,
                            storageType,
                            "FAIL_DOWNLOAD_" + bundleInfo.errorCode,
                            bundleInfo.errorMsg);
                    return false;
                } else {
                    WMLAnalyzer.Log.d(getLogId(), "launch", "CDN_PACKAGE", LogStatus.SUCCESS, "触发版本隔离逻辑，cdn补偿成功");
                    //压缩包下载
                    fileLoader = AppStorageFactory.make(context, bundleInfo.data);
                }
            } else {
                // When the fallback request fails during isolation, the launch fails, even though
                // a cached package was loaded.
                onGetAppInfoError(info);
                WMLAnalyzer.Log.eAndMonitor(getLogId(), "launch", "APPINFO_REQUEST", LogStatus.ERROR,
                        info.errorCode, info.errorMsg, "触发版本隔离逻辑，mtop补偿失败");
                WMLUTUtils.Alarm.commitLaucherFail(appCode.getAppId(), "", appCode.getVersion(),
                        "FAIL_MTOP_" + info.errorCode, info.errorMsg);

                WMLUTUtils.Stat.commitLaunchPerformance(context, wmlContext,
                        perfLog,
                        storageType,
                        "FAIL_MTOP_" + info.errorCode,
                        info.errorMsg);
                return false;
            }
        }

        // The final model, whether from the cache or the fallback, is wrapped in a new
        // AppInfoModel. Its version, app key and license flag go to the analyzer log.
        AppInfoModel appInfo = new AppInfoModel();
        appInfo.appInfo = infoModel;
        Map<String, String> options = new HashMap<>();
        options.put("wmlVersion", infoModel.version);
        options.put("appKey", infoModel.appKey);
        options.put("licenseEnable", infoModel.licenseEnable + "");
        WMLAnalyzer.addOptions(getLogId(), options);

        launcherContext.fileLoader = fileLoader;
        launcherContext.appInfo = appInfo;
        launcherContext.storageType = storageType;
        return true;
    }

    /**
     * Preview mode uses the preview app-info request. It downloads with the cache key when one
     * exists and otherwise from the zip URL alone. No local index is ever passed. Failures here
     * are only logged: no alarm or performance stat is sent.
     */
    private boolean packagePreview(Context context, IWMLContext wmlContext, LauncherContext launcherContext, IWMLAppService service, AppCodeModel appCode) {
        IWMLAppService.CommonResponse<AppInfoModel> response = service.getPreViewAppCodeInfo(appCode.appCode);
        // A null response is turned into a failed one, so the check below always has an object to
        // read.
        if (response == null) {
            response = new IWMLAppService.CommonResponse<AppInfoModel>();
            response.success = false;
        }

        AppInfoModel appInfo = null;
        if (response.success && response.data != null && response.data.appInfo != null) {
            WMLAnalyzer.Log.d(getLogId(), "launch", "APPINFO_REQUEST", LogStatus.SUCCESS, null);

            appInfo = response.data;
            Map<String, String> options = new HashMap<>();
            options.put("wmlVersion", appInfo.appInfo.version);
            options.put("appKey", appInfo.appInfo.appKey);
            options.put("licenseEnable", appInfo.appInfo.licenseEnable + "");
            WMLAnalyzer.addOptions(getLogId(), options);

            checkLoadingUpdate(launcherContext, appInfo.appInfo);
            // Which key is used depends on the info type; see getZCacheKey.
            String zCacheKey = getZCacheKey(appInfo.appInfo);
            launcherContext.cacheKey = zCacheKey;

            IWMLAppService.CommonResponse<File> bundleInfo = null;
            // Both calls pass the zip URL. The only difference is whether the cache key is
            // included.
            if (!TextUtils.isEmpty(zCacheKey)) {
                bundleInfo = service.downLoadApp(context,
                        appInfo.appInfo.appId,
                        zCacheKey,
                        appInfo.appInfo.zipUrl,
                        null);
            } else {
                //直接走下载流程
                bundleInfo = service.downLoadApp(context,
                        appInfo.appInfo.appId,
                        null,
                        appInfo.appInfo.zipUrl,
                        null);
            }
            String storageType = bundleInfo.storageType;
            if (!bundleInfo.success) {
                LauncherError error = new LauncherError();
                error.errorCode = bundleInfo.errorCode;
                error.errorMsg = bundleInfo.errorMsg;
                onJobError(error);
                WMLAnalyzer.Log.eAndMonitor(getLogId(), "launch", "CDN_PACKAGE", LogStatus.ERROR,
                        error.errorCode, error.errorMsg, "storageType:" + storageType);
                return false;
            }
            WMLAnalyzer.Log.d(getLogId(), "launch", "CDN_PACKAGE", LogStatus.SUCCESS, "storageType:" + storageType);
            IWMLFileLoader fileLoader = AppStorageFactory.make(context, bundleInfo.data);
            launcherContext.fileLoader = fileLoader;
            launcherContext.appInfo = appInfo;
            launcherContext.storageType = storageType;
            return true;
        } else {
            // App-info failure in preview goes only to the job error and the analyzer log.
            onGetAppInfoError(response);
            WMLAnalyzer.Log.eAndMonitor(getLogId(), "launch", "APPINFO_REQUEST", LogStatus.ERROR,
                    response.errorCode, response.errorMsg, null);
        }
        return false;
    }

    /**
     * Runs on the launcher thread according to its annotation. Without the app service it fails
     * before any runtime is created. Otherwise the runtime is created first, so it exists even
     * when packaging then fails. The result is whatever the chosen strategy returns.
     */
    @Override
    @LauncherMode(desc = "prepare package", tag = "PreparePackage", thread = ThreadType.Launcher, track = "packageComplete")
    public boolean execute(Context context, IWMLContext wmlContext, LauncherContext launcherContext) {
        IWMLAppService service;
        AppCodeModel appCode = launcherContext.appCode;
        RunMode runMode = appCode.runMode;
        //获取mtop api服务
        service = WML.getInstance().getService(IWMLAppService.class);
        if (service == null) {
            LauncherError error = new LauncherError();
            error.errorCode = "AC_WINDMILL_INIT_ERROR";
            error.errorMsg = "com.taobao.windmill.bundle.WML.Config.appAdapter must initialed";
            onJobError(error);
            return false;
        }
        // The service is stored on the shared context before any strategy runs.
        launcherContext.appAdapter = service;

        //创建容器实例
        launcherContext.runtimeInstance = WMLRuntime.getInstance().createNewApp(context, WMLAppType.WEB, launcherContext.performanceLogger, new PerformanceAnalysis() {
            @Override
            public void commitPagePerformance(@NonNull WMLPageObject pageObject, @NonNull String stage, @NonNull String name, @Nullable String extra) {
                WMLUTUtils.Stat.commitPagePerformance(wmlContext, pageObject, stage, name, extra, WMLAppType.WEB.toString());
            }

            @Override
            public void commitBridgeInvoke(@NonNull String pagePath, @NonNull String name, @NonNull String params, @NonNull String callback) {
                WMLUTUtils.Stat.commitBridgeInvoke(wmlContext, pagePath, name, params, callback);
            }
        });

        boolean result = false;
        // ONLINE_PLUS uses the cache-first path, PREVIEW and DEBUG have their own paths, and every
        // other mode takes the default online path.
        switch (runMode) {
            case ONLINE_PLUS:
                result = packagePlus(context, wmlContext, launcherContext, service, appCode);
                break;
            case PREVIEW:
                result = packagePreview(context, wmlContext, launcherContext, service, appCode);
                break;
            case DEBUG:
                result = packageDebug(context, wmlContext, launcherContext, service, appCode);
                break;
            default:
                result = packageOnline(context, wmlContext, launcherContext, service, appCode);
                break;
        }
        // On success the "appLoaded" mark is set, and the storage type is recorded. An empty type
        // is written as the literal "null".
        if (result) {
            WMLPerfLog perfLog = launcherContext.performanceLogger;
            if (perfLog != null) {
                perfLog.setPerfLog("appLoaded");
            }
            if (launcherContext.timingLogger != null) {
                launcherContext.timingLogger.addProperties("storage", TextUtils.isEmpty(launcherContext.storageType) ? "null" : launcherContext.storageType);
            }
            WMLAnalyzer.Log.d(getLogId(), "launch", "PACKAGE", LogStatus.SUCCESS, "包准备已完成");
        }
        return result;
    }
}
