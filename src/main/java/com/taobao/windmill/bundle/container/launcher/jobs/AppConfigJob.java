/*
 * Loads the app's config text, optionally merges it with a second config loaded by app name, and
 * parses it into an AppConfigModel. An ExtraProcessor fills tab bar and window fields from
 * alternate key names. execute checks the launcher context and reports a missing or unparseable
 * config as a launcher error, with logging, damage marking and alarms outside preview and debug
 * runs. On success it builds a manifest from the model and writes the model and manifest into the
 * shared LauncherContext and AppInfoModel, where later jobs read them.
 */
package com.taobao.windmill.bundle.container.launcher.jobs;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.deserializer.ExtraProcessor;
import com.taobao.windmill.WMLMultiProcessUtils;
import com.taobao.windmill.analyzer.LogStatus;
import com.taobao.windmill.analyzer.WMLAnalyzer;
import com.taobao.windmill.bridge.WMLPerfLog;
import com.taobao.windmill.bundle.container.common.WMLError;
import com.taobao.windmill.bundle.container.core.AppCodeModel;
import com.taobao.windmill.bundle.container.core.AppConfigModel;
import com.taobao.windmill.bundle.container.core.AppInfoModel;
import com.taobao.windmill.bundle.container.core.IWMLContext;
import com.taobao.windmill.bundle.container.core.RunMode;
import com.taobao.windmill.bundle.container.core.WMLAppManifest;
import com.taobao.windmill.bundle.container.launcher.AbsLauncherJob;
import com.taobao.windmill.bundle.container.launcher.AppLauncherV2;
import com.taobao.windmill.bundle.container.launcher.LauncherContext;
import com.taobao.windmill.bundle.container.launcher.LauncherError;
import com.taobao.windmill.bundle.container.launcher.LauncherMode;
import com.taobao.windmill.bundle.container.launcher.ManifestInitializer;
import com.taobao.windmill.bundle.container.storage.IWMLFileLoader;
import com.taobao.windmill.bundle.container.utils.CommonUtils;
import com.taobao.windmill.bundle.container.utils.WMLUTUtils;
import com.taobao.windmill.service.IWMLAppService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AppConfigJob extends AbsLauncherJob {
  public AppConfigJob(String id, AppLauncherV2 producer) {
    super(id, producer);
  }

  /**
   * 将按应用名加载的配置与原始 app.config.json 合并，并解析为 AppConfigModel
   */
  private AppConfigModel configApp(IWMLContext wmlContext, IWMLFileLoader fileLoader,
      String appConfig) {
    // Second config keyed by the app name; when it is empty the raw config is stored and parsed
    // unchanged.
    String tracks = fileLoader.loadAppConfig(CommonUtils.getAppName());
    // fastjson calls processExtra for keys that match no field of the object being built, so these
    // branches map alternate names such as "pageName" or "text" onto the model fields.
    ExtraProcessor processor = new ExtraProcessor() {
      @Override
      public void processExtra(Object object, String key, Object value) {
        if (object instanceof AppConfigModel.TabBarItemModel) {
          AppConfigModel.TabBarItemModel itemModel = ((AppConfigModel.TabBarItemModel) object);
          if (TextUtils.equals(key, "pageName")) {
            itemModel.pagePath = (String) value;
          } else if (TextUtils.equals(key, "text")) {
            itemModel.name = (String) value;
          } else if (TextUtils.equals(key, "iconPath")) {
            itemModel.icon = (String) value;
          } else if (TextUtils.equals(key, "selectedIconPath")) {
            itemModel.activeIcon = (String) value;
          }
        } else if (object instanceof AppConfigModel.TabBarModel) {
          AppConfigModel.TabBarModel tabBarModel = ((AppConfigModel.TabBarModel) object);
          if (TextUtils.equals(key, "color")) {
            tabBarModel.textColor = (String) value;
          } else if (TextUtils.equals(key, "list")) {
            // A "list" key replaces any items already set; each element is parsed again with this
            // same processor, so its alternate keys are mapped too.
            tabBarModel.items = new ArrayList<>();
            JSONArray jsonArray = (JSONArray) value;
            for (int i = 0, size = jsonArray.size(); i < size; i++) {
              tabBarModel.items.add(JSON.parseObject(jsonArray.getString(i),
                  AppConfigModel.TabBarItemModel.class, this));
            }
          }
        } else if (object instanceof AppConfigModel.WindowModel) {
          AppConfigModel.WindowModel windowModel = ((AppConfigModel.WindowModel) object);
          if (TextUtils.equals(key, "navigationBarTitleText")) {
            windowModel.defaultTitle = (String) value;
          } else if (TextUtils.equals(key, "navigationBarBackgroundColor")) {
            windowModel.titleBarColor = (String) value;
          } else if (TextUtils.equals(key, "navigationStyle")) {
            // Only the value "custom" sets translucent; any other navigationStyle leaves the field
            // as it is.
            if (TextUtils.equals("custom", (String) value)) {
              windowModel.translucent = true;
            }
          }
        }
      }
    };
    if (!TextUtils.isEmpty(tracks)) {
      // Any exception thrown while merging or parsing is swallowed, and control falls through to
      // store and parse the raw config instead.
      try {
        JSONObject rawJsonObject = JSON.parseObject(appConfig);
        JSONObject mergeObject = JSON.parseObject(tracks);
        JSONArray pages = mergeObject.getJSONArray("pages");
        // The pages list is rebuilt only when the merge config's pages is a non-empty array whose
        // first entry is a string (a list of page names); otherwise the merge config is used as it
        // is.
        if (pages != null && pages.size() > 0 && (pages.get(0) instanceof String)) {
          JSONArray pagesResult = new JSONArray();
          // The page URLs come from the raw config, keyed by page name.
          Map<String, String> pageUrls = configPageUrl(rawJsonObject.getJSONArray("pages"));
          Map<String, JSONObject> pageConfig =
              configPages((JSONArray) mergeObject.remove("pageWindow"));
          for (int i = 0, size = pages.size(); i < size; i++) {
            // Example: pages ["index"], raw pages [{pageName:"index", pageUrl:"a.js"}] and no
            // pageWindow entry for "index" give [{pageName:"index", pageUrl:"a.js"}]; a name
            // missing from the raw pages gets a null pageUrl.
            String pageUrl = pageUrls.get(pages.getString(i));
            // When a pageWindow entry exists, that same JSONObject is changed and added, so its
            // window keys stay beside pageUrl.
            JSONObject pageO = pageConfig.get(pages.getString(i));
            if (pageO == null) {
              pageO = new JSONObject();
              pageO.put("pageName", pages.getString(i));
            }
            pageO.put("pageUrl", pageUrl);
            pagesResult.add(pageO);
          }
          mergeObject.remove("pages");
          mergeObject.put("pages", pagesResult);
          // autoTrackData always comes from the raw config, replacing any value in the merge
          // config.
          mergeObject.put("autoTrackData", rawJsonObject.get("autoTrackData"));
        }
        String merge = mergeObject.toJSONString();
        // The merged JSON is stored under "config.json" before parsing, so the stored string
        // matches what the model was built from.
        wmlContext.putLocalStorage("config.json", merge);
        return JSON.parseObject(merge, AppConfigModel.class, processor);
      } catch (Exception e) {
        // ignore
      }
    }
    wmlContext.putLocalStorage("config.json", appConfig);
    return JSON.parseObject(appConfig, AppConfigModel.class, processor);
  }

  /**
   * Maps pageName to pageUrl over the raw pages array; if a name appears twice, the last entry
   * wins, and a null array gives an empty map.
   */
  private Map<String, String> configPageUrl(JSONArray pageOld) {
    Map<String, String> pageUrlMap = new HashMap<>();
    if (pageOld != null) {
      for (int i = 0, size = pageOld.size(); i < size; i++) {
        JSONObject pageObject = pageOld.getJSONObject(i);
        pageUrlMap.put(pageObject.getString("pageName"), pageObject.getString("pageUrl"));
      }
    }
    return pageUrlMap;
  }

  /**
   * Maps pageName to its whole window object; a duplicate name keeps the last entry, and a null
   * array gives an empty map.
   */
  private Map<String, JSONObject> configPages(JSONArray pageWindows) {
    Map<String, JSONObject> pageConfigMap = new HashMap<>();
    if (pageWindows != null) {
      for (int i = 0, size = pageWindows.size(); i < size; i++) {
        JSONObject pageObject = pageWindows.getJSONObject(i);
        pageConfigMap.put(pageObject.getString("pageName"), pageObject);
      }
    }
    return pageConfigMap;
  }

  @LauncherMode(desc = "analyze app config to manifest model", tag = "AnalyzeAppConfig",
      thread = ThreadType.Launcher, track = "appConfigComplete")
  @Override
  public boolean execute(Context context, IWMLContext wmlContext, LauncherContext launcherContext) {

    IWMLFileLoader fileLoader = launcherContext.fileLoader;
    AppCodeModel codeModel = launcherContext.appCode;
    RunMode runMode = launcherContext.appCode.runMode;
    AppInfoModel infoModel = launcherContext.appInfo;
    WMLPerfLog perfLog = launcherContext.performanceLogger;
    String storageType = launcherContext.storageType;

    // The file loader and app info are required before anything is loaded; a missing one ends the
    // job with an error.
    if (fileLoader == null) {
      LauncherError error = new LauncherError();
      error.errorCode = "AC_FILE_LOADER_NOT_FOUND";
      error.errorMsg = "fileLoader not found in launcherContext";
      onJobError(error);
      return false;
    }

    if (infoModel == null) {
      LauncherError error = new LauncherError();
      error.errorCode = "AC_APP_INFO_NOT_FOUND";
      error.errorMsg = "appInfo not found in launcherContext";
      onJobError(error);
      return false;
    }

    // An empty or absent app.config.json is treated as a broken package rather than a parse
    // failure.
    String rawAppConfig = fileLoader.loadAppConfig();
    if (TextUtils.isEmpty(rawAppConfig)) {
      LauncherError error = new LauncherError();
      error.errorCode = WMLError.ErrorType.APP_CONFIG_NOT_FOUND.errorCode;
      error.errorMsg = "未找到app.config.json";
      onJobError(error);
      WMLAnalyzer.Log.e(getLogId(), "launch", "ZCACHE_PACKAGE", LogStatus.ERROR, error.errorCode,
          error.errorMsg, "storageType:" + launcherContext.storageType, runMode != RunMode.DEBUG);
      // 标记应用包损坏
      IWMLAppService appService = launcherContext.appAdapter;
      // Marks the cached package as damaged under this app id and cache key.
      if (appService != null) {
        appService.setDamage(codeModel.getAppId(), launcherContext.cacheKey,
            WMLError.ErrorType.APP_CONFIG_NOT_FOUND.errorCode);
      }
      //进行打点
      if (runMode != RunMode.PREVIEW && runMode != RunMode.DEBUG) {
        // Alarms and launch statistics are sent only outside preview and debug runs; both
        // dereference infoModel.appInfo.
        WMLUTUtils.Alarm.commitLaucherFail(codeModel.getAppId(), infoModel.appInfo.templateAppId,
            infoModel.appInfo.version, "FAIL_APPCONFIG_EMPTY", "");
        WMLUTUtils.Stat.commitLaunchPerformance(context, wmlContext, perfLog, storageType,
            "FAIL_APPCONFIG_EMPTY", "");
      }
      return false;
    }
    // configApp returns the model parsed from the merged config or from the raw config, depending
    // on whether the merge succeeded.
    AppConfigModel appConfigModel = configApp(wmlContext, fileLoader, rawAppConfig);
    // A null model is reported with the same APP_CONFIG_NOT_FOUND code but a parse-failure
    // message, and the package is not marked damaged.
    if (appConfigModel == null) {
      LauncherError error = new LauncherError();
      error.errorCode = WMLError.ErrorType.APP_CONFIG_NOT_FOUND.errorCode;
      error.errorMsg = "app.config.json解析失败";
      onJobError(error);
      WMLAnalyzer.Log.e(getLogId(), "launch", "ZCACHE_PACKAGE", LogStatus.ERROR, error.errorCode,
          error.errorMsg, "storageType:" + launcherContext.storageType, runMode != RunMode.DEBUG);
      //进行打点
      if (runMode != RunMode.PREVIEW && runMode != RunMode.DEBUG) {
        WMLUTUtils.Alarm.commitLaucherFail(codeModel.getAppId(), infoModel.appInfo.templateAppId,
            infoModel.appInfo.version, "FAIL_APPCONFIG_EMPTY", "");
        WMLUTUtils.Stat.commitLaunchPerformance(context, wmlContext, perfLog, storageType,
            "FAIL_APPCONFIG_EMPTY", "");
      }
      return false;
    }
    // Adds appType, useLauncherLoading and the sub-process flag to the analyzer log for this
    // launch.
    Map<String, String> options = new HashMap<>();
    options.put("appType", appConfigModel.appType);
    options.put("useLauncherLoading", "" + appConfigModel.useLauncherLoading);
    options.put("subProcess", "" + WMLMultiProcessUtils.isInSubProcess());
    WMLAnalyzer.addOptions(getLogId(), options);
    if (launcherContext.timingLogger != null) {
      // An empty appType is recorded as the literal "null".
      String appType =
          TextUtils.isEmpty(appConfigModel.appType) ? "null" : appConfigModel.appType;
      launcherContext.timingLogger.addProperties("appType", appType);
    }
    // A null manifest in the result means failure, with errorCode and errorMsg describing why.
    ManifestInitializer.InitResult initResult =
        ManifestInitializer.loadAppConfig(appConfigModel);
    WMLAppManifest WMLAppManifest = initResult.WMLAppManifest;
    // The model and manifest are published only on success; AppInstanceJob reads
    // launcherContext.appConfig.appType later.
    if (WMLAppManifest != null) {
      infoModel.appConfig = appConfigModel;
      launcherContext.useLauncherLoading = appConfigModel.useLauncherLoading;
      launcherContext.manifest = WMLAppManifest;
      launcherContext.appConfig = appConfigModel;
      WMLAnalyzer.Log.d(getLogId(), "launch", "APP_CONFIG", LogStatus.SUCCESS, null);
    } else {
      LauncherError error = new LauncherError();
      error.errorCode = initResult.errorCode;
      error.errorMsg = initResult.errorMsg;
      onJobError(error);
      // The failure log includes the whole raw config text.
      WMLAnalyzer.Log.e(getLogId(), "launch", "APP_CONFIG", LogStatus.ERROR, error.errorCode,
          error.errorMsg, "app.config.json:" + rawAppConfig, runMode != RunMode.DEBUG);
      //进行打点
      if (runMode != RunMode.PREVIEW && runMode != RunMode.DEBUG) {
        WMLUTUtils.Alarm.commitLaucherFail(codeModel.getAppId(), infoModel.appInfo.templateAppId,
            infoModel.appInfo.version, "FAIL_MANIFEST_" + initResult.errorCode,
            initResult.errorMsg);
        WMLUTUtils.Stat.commitLaunchPerformance(context, wmlContext, perfLog, storageType,
            "FAIL_MANIFEST_" + initResult.errorCode,
            initResult.errorMsg);
      }
    }
    // The job returns true after both manifest outcomes; a manifest failure is reported only
    // through onJobError.
    return true;
  }
}
