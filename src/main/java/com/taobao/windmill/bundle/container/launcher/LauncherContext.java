/*
 * Mutable state passed to LauncherJobListener and LauncherErrorListener callbacks while an app
 * launches. Its first field group matches LaunchResult. The rest holds the app service adapter,
 * timing and performance loggers, app name, logo, config and code, a cache key, and the web
 * renderer. Nothing here enforces which fields are set at any point, so readers must check for
 * null.
 */
package com.taobao.windmill.bundle.container.launcher;

import com.taobao.windmill.bridge.WMLPerfLog;
import com.taobao.windmill.bundle.container.core.AppCodeModel;
import com.taobao.windmill.bundle.container.core.AppConfigModel;
import com.taobao.windmill.bundle.container.core.AppInfoModel;
import com.taobao.windmill.bundle.container.core.WMLAppManifest;
import com.taobao.windmill.bundle.container.storage.IWMLFileLoader;
import com.taobao.windmill.helper.WMLTimingLogger;
import com.taobao.windmill.rt.runtime.AppInstance;
import com.taobao.windmill.rt.web.render.WVAppRenderer;
import com.taobao.windmill.service.IWMLAppService;

public class LauncherContext {
    public AppInfoModel appInfo;
    public AppInstance runtimeInstance;
    public WMLAppManifest manifest;
    public IWMLFileLoader<?> fileLoader;
    public String storageType;



    public IWMLAppService appAdapter;
    public WMLTimingLogger timingLogger;
    public String appName;
    public String appLogo;
    public AppConfigModel appConfig;
    public AppCodeModel appCode;



    public WMLPerfLog performanceLogger;
    public String cacheKey;
    public WVAppRenderer renderer;
    public boolean useLauncherLoading;


}
