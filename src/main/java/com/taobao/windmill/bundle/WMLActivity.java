/*
 * Decodes the app code from the launching intent, then builds an AppLauncherV2 with five
 * registered jobs and launches it. When the app-config job finishes, its LauncherContext is kept
 * and a WMLRouter installs the start page, while any launch error, like an undecodable code, goes
 * to IWMLAppLoadService for an error page. That LauncherContext is the state behind the runtime,
 * manifest, app info and file loader getters, so they return null until config is ready. Activity
 * lifecycle, result and permission callbacks are handed on to the runtime's lifecycle proxy, and
 * onDestroy tears down the reload receiver, the launcher and the runtime.
 */
package com.taobao.windmill.bundle;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.taobao.windmill.WMLServiceManager;
import com.taobao.windmill.basic.IBasicContext;
import com.taobao.windmill.bridge.WMLPerfLog;
import com.taobao.windmill.bundle.container.common.ShareInfoModel;
import com.taobao.windmill.bundle.container.common.WMLError;
import com.taobao.windmill.bundle.container.core.AppCodeModel;
import com.taobao.windmill.bundle.container.core.AppInfoModel;
import com.taobao.windmill.bundle.container.core.IWMLContext;
import com.taobao.windmill.bundle.container.core.RunMode;
import com.taobao.windmill.bundle.container.core.WMLAppManifest;
import com.taobao.windmill.bundle.container.frame.INavBarBridge;
import com.taobao.windmill.bundle.container.launcher.AppCodeInitializer;
import com.taobao.windmill.bundle.container.launcher.AppLauncherV2;
import com.taobao.windmill.bundle.container.launcher.LauncherContext;
import com.taobao.windmill.bundle.container.launcher.LauncherError;
import com.taobao.windmill.bundle.container.launcher.LauncherErrorListener;
import com.taobao.windmill.bundle.container.launcher.LauncherJobListener;
import com.taobao.windmill.bundle.container.launcher.jobs.AppConfigJob;
import com.taobao.windmill.bundle.container.launcher.jobs.AppInstanceJob;
import com.taobao.windmill.bundle.container.launcher.jobs.AppJsJob;
import com.taobao.windmill.bundle.container.launcher.jobs.PackageJob;
import com.taobao.windmill.bundle.container.launcher.jobs.PluginJsJob;
import com.taobao.windmill.bundle.container.router.WMLBaseFragment;
import com.taobao.windmill.bundle.container.router.WMLRouter;
import com.taobao.windmill.bundle.container.storage.IWMLFileLoader;
import com.taobao.windmill.bundle.container.utils.SPUtils;
import com.taobao.windmill.bundle.debug.ReloadReceiver;
import com.taobao.windmill.container.R;
import com.taobao.windmill.helper.WMLTimingLogger;
import com.taobao.windmill.rt.data.WMLEventObject;
import com.taobao.windmill.rt.file.WMLFileManager;
import com.taobao.windmill.rt.runtime.AppInstance;
import com.taobao.windmill.service.IWMLAppLoadService;

import java.util.HashMap;
import java.util.Map;

/**
 * The mini app container: reads the app code from the intent, runs the launcher jobs (package,
 * config, runtime instance, app script, plug-ins), then shows the app's home page through the
 * router. Pages, bridges and services reach the app through it as IWMLContext.
 */
public class WMLActivity extends FragmentActivity implements IWMLContext,
        com.taobao.windmill.bundle.container.context.IWMLContext, IBasicContext {

    /**
     * Tags under which the launcher jobs are registered; JOB_APP_CONFIG is also the key of the
     * listener that starts the router.
     */
    public static final String JOB_PACKAGE = "package";
    public static final String JOB_APP_CONFIG = "appConfig";
    public static final String JOB_APP_INSTANCE = "appInstance";
    public static final String JOB_APP_JS = "appJs";
    public static final String JOB_PLUGIN_JS = "pluginJs";

    /**
     * Base of the urls made by buildBundleUrl; the relative path follows it with one leading slash
     * removed.
     */
    private static final String BUNDLE_URL_PREFIX = "https://windmill/";

    /** Local broadcast that reloads a mini app run in debug mode (extra "appId"). */
    public static final String ACTION_RELOAD_APP = "com.taobao.windmill.action.RELOAD_APP";

    /**
     * Set only in debug run mode; onDestroy unregisters it when it is non-null.
     */
    private ReloadReceiver mReloadReceiver;

    /**
     * Lives only as long as this activity, unlike local storage, which goes through SPUtils.
     */
    private final Map<String, Object> mMemoryStorage = new HashMap<>();
    private final Map<String, ShareInfoModel> mShareInfo = new HashMap<>();
    /**
     * Filled by addPerLog; a second call with the same eventId replaces the earlier log.
     */
    private final Map<String, WMLPerfLog> mPerfLogs = new HashMap<>();
    private Map<String, Object> mActionSheet;
    private Map<String, Object> mDrawerInfo;

    private AppCodeModel mAppCode;
    private AppLauncherV2 mLauncher;
    private LauncherContext mLauncherContext;
    private WMLRouter mRouter;
    private WMLTimingLogger mTimingLogger;
    private WMLPerfLog mPerfLog;
    private long mInitTime;
    private boolean mAppValid = true;
    /**
     * Kept until updatePageName replaces it.
     */
    private String mPageName = "Page_MiniApp";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken before any launch work, and returned by getAppPerfInitTime as the start of the
        // app's timing.
        mInitTime = System.currentTimeMillis();
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.wml_tab_page_container);
        setContentView(container);

        mAppCode = AppCodeInitializer.parseAppCode(getIntent());
        // The early return leaves the launcher, timing logger and router unbuilt, so the getters
        // that read them give null or 0 and onDestroy skips the launcher.
        if (mAppCode == null) {
            // No code that decodes: the error page tells of the bad code.
            LauncherError badCode = new LauncherError();
            badCode.errorCode = WMLError.ErrorType.BAD_APP_CODE.errorCode;
            badCode.errorMsg = WMLError.ErrorType.BAD_APP_CODE.errorMsg;
            onLaunchError(badCode);
            return;
        }
        // The file bridges keep this app's files under its own folder (doc, tmp, share).
        WMLFileManager.getInstance().init(getApplicationContext(), mAppCode.getAppId());
        // Only debug runs listen for the reload broadcast; the receiver gets the app id, the
        // original url and this activity.
        if (mAppCode.runMode == RunMode.DEBUG) {
            mReloadReceiver = new ReloadReceiver(mAppCode.getAppId(), mAppCode.orgUrl, this);
            LocalBroadcastManager.getInstance(this).registerReceiver(mReloadReceiver, new IntentFilter(ACTION_RELOAD_APP));
        }
        // The log label carries the app id, e.g. "windmill_42" for app "42"; onRenderSuccess and
        // onPopToHome add splits to it.
        mTimingLogger = new WMLTimingLogger(0, "windmill_" + mAppCode.getAppId());
        mPerfLog = new WMLPerfLog();
        mLauncher = new AppLauncherV2.Builder(this, this)
                .registerJob(JOB_PACKAGE, PackageJob.class)
                .registerJob(JOB_APP_CONFIG, AppConfigJob.class)
                .registerJob(JOB_APP_INSTANCE, AppInstanceJob.class)
                .registerJob(JOB_APP_JS, AppJsJob.class)
                .registerJob(JOB_PLUGIN_JS, PluginJsJob.class)
                .addJobListener(JOB_APP_CONFIG, new LauncherJobListener() {
                    // Progress updates from the config job are not used.
                    @Override
                    public void update(String tag, LauncherContext context) {
                    }

                    // Called once the config job is done; onAppConfigReady moves to the UI thread
                    // itself.
                    @Override
                    public void afterJob(LauncherContext context) {
                        onAppConfigReady(context);
                    }
                })
                .addErrorListener(new LauncherErrorListener() {
                    // An error from any job takes the same error-page path as a code that does not
                    // decode.
                    @Override
                    public void onError(String errorMsg, LauncherContext context, LauncherError error) {
                        onLaunchError(error);
                    }
                })
                .build();
        // The launch gets the same perf log and timing logger that getTimingLogger and
        // onRenderSuccess use.
        mLauncher.launch(mAppCode, mPerfLog, mTimingLogger);
    }

    /** The app's pages are known: the router shows the start page (or the home page). */
    private void onAppConfigReady(final LauncherContext context) {
        // runOnUiThread runs at once when already on the UI thread and posts otherwise, so the
        // router is always built on the UI thread, whatever thread the job finished on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The context is kept before the checks, so the runtime, app info and file loader
                // getters work even when the activity is finishing or the manifest is missing.
                mLauncherContext = context;
                // Without a manifest no router is made, so back presses go to the default handling
                // and getCurrentNavBar returns null.
                if (isFinishing() || context.manifest == null) {
                    return;
                }
                mRouter = new WMLRouter(WMLActivity.this, context.manifest, context.appInfo);
                mRouter.installHomePage(mAppCode.startPath, mAppCode.query);
            }
        });
    }

    private void onLaunchError(final LauncherError error) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IWMLAppLoadService service = WMLServiceManager.getService(IWMLAppLoadService.class);
                // With no load service registered, or a null error, nothing is shown and the
                // activity keeps its empty container.
                if (service != null && error != null) {
                    // The error page goes through the router, which a failed launch has not made yet.
                    if (mRouter == null) {
                        mRouter = new WMLRouter(WMLActivity.this, null, null);
                    }
                    // Only the error code and message reach the WMLErrorInfo; its other fields
                    // stay null.
                    service.onAppLoadError(WMLActivity.this, WMLActivity.this,
                            new IWMLAppLoadService.WMLErrorInfo(null, null, error.errorCode, error.errorMsg, null));
                }
            }
        });
    }

    private AppInstance runtime() {
        // Null before the app-config job's context arrives.
        return mLauncherContext == null ? null : mLauncherContext.runtimeInstance;
    }

    @Override
    public AppInstance getRuntimeInstance() {
        return runtime();
    }

    @Override
    public Object getLocalStorage(String key) {
        // Values are kept as JSON text and parsed back on read; a key never written gives null.
        String stored = SPUtils.readString(this, localKey(key), null);
        return stored == null ? null : JSON.parse(stored);
    }

    @Override
    public void putLocalStorage(String key, Object object) {
        SPUtils.writeString(this, localKey(key), JSON.toJSONString(object));
    }

    private String localKey(String key) {
        // The app id goes into the key so apps keep separate entries, e.g. app "42" and key
        // "token" give "wml_local_42_token".
        return "wml_local_" + getAppId() + "_" + key;
    }

    @Override
    public Object getMemoryStorage(String key) {
        return mMemoryStorage.get(key);
    }

    @Override
    public void putMemoryStorage(String key, Object object) {
        mMemoryStorage.put(key, object);
    }

    @Override
    public void setAppValid(boolean isValid) {
        mAppValid = isValid;
    }

    @Override
    public void onRenderSuccess() {
        if (mTimingLogger != null) {
            // Marks the first render in the timing log; does nothing when the app code never
            // decoded.
            mTimingLogger.addSplit("renderSuccess");
        }
    }

    @Override
    public WMLPerfLog addPerLog(String eventId) {
        WMLPerfLog log = new WMLPerfLog();
        mPerfLogs.put(eventId, log);
        return log;
    }

    @Override
    public String getAppId() {
        // Null when the intent held no code that decodes.
        return mAppCode == null ? null : mAppCode.getAppId();
    }

    @Override
    public long getAppPerfInitTime() {
        return mInitTime;
    }

    @Override
    public void hideProgress() {
    }

    @Override
    public INavBarBridge getCurrentNavBar() {
        // Only a WMLBaseFragment on top of the router has a nav bar; any other fragment, or no
        // router, gives null.
        Fragment fragment = mRouter == null ? null : mRouter.getCurrentFragment();
        return fragment instanceof WMLBaseFragment ? ((WMLBaseFragment) fragment).getNavBar() : null;
    }

    @Override
    public ShareInfoModel findShareInfo(String sharePlanId) {
        return mShareInfo.get(sharePlanId);
    }

    @Override
    public ShareInfoModel getShareInfo(String sharePlanId) {
        // Both share lookups read the same map that addShareInfo fills.
        return findShareInfo(sharePlanId);
    }

    @Override
    public void addShareInfo(String sharePlanId, ShareInfoModel shareInfoModel) {
        mShareInfo.put(sharePlanId, shareInfoModel);
    }

    @Override
    public Map<String, Object> getActionSheet() {
        return mActionSheet;
    }

    @Override
    public void setActionSheet(Map<String, Object> actionSheet) {
        mActionSheet = actionSheet;
    }

    @Override
    public Map<String, Object> getDrawerInfo() {
        return mDrawerInfo;
    }

    @Override
    public void setDrawerInfo(Map<String, Object> drawerInfo) {
        mDrawerInfo = drawerInfo;
    }

    @Override
    public AppCodeModel getAppCode() {
        return mAppCode;
    }

    @Override
    public AppInfoModel getAppInfo() {
        // Null until the config job is done.
        return mLauncherContext == null ? null : mLauncherContext.appInfo;
    }

    @Override
    public WMLRouter getRouter() {
        return mRouter;
    }

    @Override
    public int getBackStackCount() {
        // 0 while there is no router, e.g. before the config job is done.
        return mRouter == null ? 0 : mRouter.getBackStackCount();
    }

    @Override
    public AppLauncherV2 getAppLauncher() {
        return mLauncher;
    }

    @Override
    public String buildBundleUrl(String relativePath) {
        if (relativePath == null) {
            return null;
        }
        // "/pages/index" and "pages/index" both give the prefix plus "pages/index"; only one slash
        // is dropped, so "//a" keeps "/a".
        return BUNDLE_URL_PREFIX + (relativePath.startsWith("/") ? relativePath.substring(1) : relativePath);
    }

    @Override
    public String getBundleUrl(String relativePath) {
        return buildBundleUrl(relativePath);
    }

    @Override
    public WMLAppManifest getManifest() {
        return mLauncherContext == null ? null : mLauncherContext.manifest;
    }

    @Override
    public IWMLFileLoader getFileLoader() {
        // Null until the config job is done.
        return mLauncherContext == null ? null : mLauncherContext.fileLoader;
    }

    @Override
    public void sendGlobalEvent(WMLEventObject eventObject) {
        // An event sent before the runtime exists is dropped, not queued.
        AppInstance runtime = runtime();
        if (runtime != null) {
            runtime.sendGlobalEvent(eventObject);
        }
    }

    @Override
    public String getContextId() {
        // The app id plus the identity hash in hex tells containers of the same app apart, e.g.
        // app "42" with hash 255 gives "42_ff".
        return getAppId() + "_" + Integer.toHexString(System.identityHashCode(this));
    }

    @Override
    public String getPageName() {
        return mPageName;
    }

    @Override
    public void updatePageName(String pageName) {
        mPageName = pageName;
    }

    public WMLTimingLogger getTimingLogger() {
        return mTimingLogger;
    }

    public String getAppName() {
        AppInfoModel info = getAppInfo();
        // The name from the fetched app info wins when it is not empty; otherwise the name in the
        // app code, or null with no code.
        if (info != null && info.appInfo != null && !TextUtils.isEmpty(info.appInfo.appName)) {
            return info.appInfo.appName;
        }
        return mAppCode == null ? null : mAppCode.getAppName();
    }

    /** The entry of this app in the recent tasks: its name and icon. */
    public void setTaskDescription(String label, android.graphics.Bitmap icon) {
        // This TaskDescription constructor and setTaskDescription need API level 21 or newer.
        setTaskDescription(new android.app.ActivityManager.TaskDescription(label, icon));
    }

    /** Starts the app again from its code, as it was opened. */
    public void reloadCurrentApp() {
        // A copy of the launching intent starts a new container with the same app code, then this
        // one finishes, so the new one launches from the start.
        Intent intent = new Intent(getIntent());
        startActivity(intent);
        finish();
    }

    /** A url that is no page of this app is opened outside the mini app. */
    public void onStartActivityByUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // The url is tried first inside this app's package; when nothing there takes it,
        // startActivity throws ActivityNotFoundException, a RuntimeException, and the package
        // limit is dropped so any app may take it, and a second failure is ignored.
        intent.setPackage(getPackageName());
        try {
            startActivity(intent);
        } catch (RuntimeException e) {
            intent.setPackage(null);
            try {
                startActivity(intent);
            } catch (RuntimeException ignored) {
            }
        }
    }

    /**
     * The page below is outside the mini app: returning to it ends this container. The answer
     * tells the router not to delay the page transaction.
     */
    public boolean onBackToExternalPage(String pagePath) {
        finish();
        return false;
    }

    /** The router went back to the home page. */
    public void onPopToHome() {
        if (mTimingLogger != null) {
            mTimingLogger.addSplit("popToHome");
        }
    }

    @Override
    public void onBackPressed() {
        // While the router can go back, back pops a page inside the app; from the first page, or
        // with no router, the default handling runs.
        if (mRouter != null && mRouter.canBack()) {
            mRouter.pop();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The runtime hears of a resume only once it exists; earlier calls are not replayed.
        AppInstance runtime = runtime();
        if (runtime != null) {
            runtime.getActivityLifecycleProxy().onActivityResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // As in onResume, nothing is sent before the runtime exists.
        AppInstance runtime = runtime();
        if (runtime != null) {
            runtime.getActivityLifecycleProxy().onActivityPause();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Super runs first so the fragments get their results, then the runtime's proxy does.
        super.onActivityResult(requestCode, resultCode, data);
        AppInstance runtime = runtime();
        if (runtime != null) {
            runtime.getActivityLifecycleProxy().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission answers reach the runtime only when it exists.
        AppInstance runtime = runtime();
        if (runtime != null) {
            runtime.getActivityLifecycleProxy().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mReloadReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mReloadReceiver);
            mReloadReceiver = null;
        }
        // Skipped when the code did not decode, as no launcher was built; a RuntimeException from
        // destroy is swallowed so the runtime below still ends.
        if (mLauncher != null && mAppCode != null) {
            try {
                mLauncher.destroy();
            } catch (RuntimeException ignored) {
            }
        }
        AppInstance runtime = runtime();
        if (runtime != null) {
            // The proxy hears of the destroy before terminate ends the runtime.
            runtime.getActivityLifecycleProxy().onActivityDestroy();
            runtime.terminate();
        }
    }
}
