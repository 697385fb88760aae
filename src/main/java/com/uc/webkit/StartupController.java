/*
 * Drives engine startup once the native library is loaded: onNativeLibraryLoaded applies queued
 * DynamicSettings, then hands three groups of work to dispatchTask. dispatchTask posts work to
 * StartupRunner's core thread or general queue, or runs it inline on the caller when the startup
 * policy disallows dispatch. That integer policy, set by setupPolicy, also decides whether
 * onSdkInitFinished pre-starts the core engine and the warm-up. Numbered StartupRunner tasks cover
 * ICU, the crash SDK, the GPU info cache and the native network notifier, and a registered
 * StartupTaskWorker lets BrowserStartupControllerImpl request further task ids.
 */
package com.uc.webkit;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import com.uc.webkit.impl.BackForwardList;
import com.uc.webkit.impl.ChromiumCore;
import com.uc.webkit.impl.ContentsClientAdapter;
import com.uc.webkit.impl.HistoryEntry;
import com.uc.webkit.impl.QuotaManagerAdapter;
import com.uc.webkit.impl.WebContentsHost;
import com.uc.webkit.impl.WebSettingsHolder;
import com.uc.webkit.impl.WebViewAdapter;
import com.uc.webkit.impl.WebViewChromium;
import com.uc.webkit.impl.WebViewContentsAdapter;
import com.uc.webkit.impl.WebViewNavigationManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.chromium.android_webview.AwBrowserContext;
import org.chromium.android_webview.AwBrowserProcess;
import org.chromium.android_webview.AwContents;
import org.chromium.android_webview.AwContentsClientBridge;
import org.chromium.android_webview.AwContentsStatics;
import org.chromium.android_webview.AwGLFunctor;
import org.chromium.android_webview.AwQuotaManagerBridge;
import org.chromium.android_webview.AwSettings;
import org.chromium.android_webview.PakResourceLoader;
import org.chromium.android_webview.bi;
import org.chromium.android_webview.bt;
import org.chromium.android_webview.bv;
import org.chromium.android_webview.ce;
import org.chromium.android_webview.dl;
import org.chromium.android_webview.du;
import org.chromium.base.CommandLine;
import org.chromium.base.PathUtils;
import org.chromium.base.StartupStats;
import org.chromium.base.StartupTrace;
import org.chromium.base.StartupUtil;
import org.chromium.base.SysUtils;
import org.chromium.base.global_settings.GlobalSettings;
import org.chromium.base.helper.ViewHelper;
import org.chromium.base.memory.MemoryPressureMonitor;
import org.chromium.base.utils.SystemInfo;
import org.chromium.base.utils.WebViewFPS;
import org.chromium.content.browser.BrowserStartupControllerImpl;
import org.chromium.content.browser.ContentUiEventHandler;
import org.chromium.content.browser.GestureListenerManagerImpl;
import org.chromium.content.browser.TapDisambiguator;
import org.chromium.content.browser.accessibility.WebContentsAccessibilityImpl;
import org.chromium.content.browser.af;
import org.chromium.content.browser.ap;
import org.chromium.content.browser.framehost.NavigationControllerImpl;
import org.chromium.content.browser.input.ImeAdapterImpl;
import org.chromium.content.browser.input.SelectPopup;
import org.chromium.content.browser.input.TextSuggestionHost;
import org.chromium.content.browser.selection.SelectionPopupControllerImpl;
import org.chromium.content.browser.webcontents.WebContentsImpl;
import org.chromium.content.browser.webcontents.WebContentsObserverProxy;
import org.chromium.net.NetworkChangeNotifier;
import org.chromium.net.ProxyChangeListener;
import org.chromium.policy.CombinedPolicyProvider;
import org.chromium.policy.PolicyConverter;
import org.chromium.ui.base.ViewAndroidDelegate;
import org.chromium.ui.base.WindowAndroid;
import org.chromium.ui.display.DisplayAndroidManager;
import org.chromium.ui.gfx.ViewConfigurationHelper;

public class StartupController {
    /**
     * Set only through setInitialized; within this class only isInitialized reads it.
     */
    private static boolean initialized;
    /**
     * Makes initNetworkStack proceed once: getAndSet lets only the first call through, from any
     * thread.
     */
    private static AtomicBoolean networkInitStarted = new AtomicBoolean(false);
    /**
     * Created at most once by registerStartupWorker, then installed into
     * BrowserStartupControllerImpl.
     */
    private static StartupTaskWorker startupWorker = null;
    /**
     * Bit flags parsed by setupPolicy; the default 0 matches every flag in matchesPolicy, so it
     * disables dispatch and skips the engine pre-start.
     */
    private static int startupPolicy;

    public static void setInitialized() {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Same check as isPolicyAllowed: true only for a nonzero policy without bit 512.
     */
    public static boolean isStartupEnabled() {
        return isPolicyAllowed();
    }

    /**
     * A policy of 0 matches any flag; otherwise the flag's bit must be set, e.g. policy 768
     * matches 256 and 512, while policy 1 matches neither.
     */
    private static boolean matchesPolicy(int policyFlag) {
        return startupPolicy == 0 || (startupPolicy & policyFlag) != 0;
    }

    public static void onSdkInitFinished() {
        StartupTrace.traceEventBegin("onSdkInitFinished");

        // Runs only when the policy is nonzero and bit 256 is clear, e.g. policy 1; policy 0 or
        // 256 skips pre-start and warm-up.
        if (!matchesPolicy(256)) {
            // Pre-start and warm-up share one task so they keep their order; with bit 512 set,
            // e.g. policy 512, this runs inline on the caller.
            dispatchTask(() -> {
                preStartCoreEngine();
                WarmUpManager.startWarmUp();
            }, false);
        }

        dispatchTask(() -> SysUtils.isLowEndDevice(), false);

        StartupTrace.traceEventEnd("onSdkInitFinished");
    }

    public static void onStartupFinished() {
        notifyStartupTask(6);

        // The statistics commit goes straight to StartupRunner.post, without the policy check in
        // dispatchTask.
        StartupRunner.post(StartupStats::commitStartupStats);
    }

    public static void onRenderProcessReady() {
        StartupUtil.log("StartupController", "[orr]StartupController onRenderProcessReady");
        StartupStats.recordTime(543);
        notifyStartupTask(7);
    }

    public static void preStartCoreEngine() {
        // Any Exception from the engine pre-start is logged and swallowed, so the
        // onSdkInitFinished task still goes on to the warm-up.
        try (du r = du.a("StartupController.preStartCoreEngine")){
            // Start to init
            CoreFactory.getInstance().preStartEngine();
        } catch (Exception e) {
            StartupUtil.log("StartupController", "preStartCoreEngine failed", e);
        }
    }

    public static void initIcu() {
        try (du r = du.a("StartupController.initICU", 96)) {
            StartupRunner.runTask(0);
        }
    }

    public static boolean registerStartupWorker() {
        // When dispatch is disallowed no worker is made, leaving BrowserStartupControllerImpl
        // without one; the return value re-reads the same policy check.
        if (isPolicyAllowed()) {
            if (startupWorker == null) {
                startupWorker = new StartupTaskWorker();
                ((BrowserStartupControllerImpl) BrowserStartupControllerImpl.a())
                        .c_3 = startupWorker;
            }
        }

        return isPolicyAllowed();
    }

    public static boolean isPreStartEngineEnabled() {
        final String enablePreStartEngine = CommandLine.getInstance().getSwitchValue("pre_start_engine_flag");

        // Only the exact switch value "1" enables pre-start; a missing switch or any other value
        // gives false.
        if ("1".equals(enablePreStartEngine)) {
            return true;
        }

        return false;
    }

    private static boolean isPolicyAllowed() {
        // Dispatch is allowed only when the policy is nonzero and bit 512 is clear, e.g. 256
        // allows it while 0 or 768 do not.
        boolean policyFlag = matchesPolicy(512);
        return !policyFlag;
    }

    public static void setupPolicy(String policy) {
        // A null policy keeps the current value, so 0 stays in force if no number was ever given.
        if (policy != null) {
            try {
                // Decimal parse; a value such as "abc" throws, the trace is printed and the
                // previous policy stays.
                startupPolicy = Integer.valueOf(policy);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        StartupUtil.log("StartupController", "setup policy:" + startupPolicy);
    }

    public static void runLater(Runnable runnable) {
        // Targets the core thread, while postTask uses StartupRunner.post; both run inline when
        // the policy disallows dispatch.
        dispatchTask(runnable, true);
    }

    public static void onNativeLibraryLoaded() {
        StartupTrace.traceEventBegin("onNativeLibraryLoaded");
        long beginTime = StartupStats.currentTime();

        // This span covers only handing the task to dispatchTask; a posted task runs after the
        // span has ended.
        StartupTrace.traceEventBegin("onNativeLibraryLoaded.coreThread");
        // Apply pending settings before all other initialization steps
        DynamicSettings.applyPendingSettings();

        // Core-thread task: browser process setup, then settings and user agent, then networking,
        // all after the pending settings above were applied.
        dispatchTask(() -> {
            AwBrowserProcess.c();

            String skipInitSettingsStr = WebViewEntry.getConfig("ucm_skip_init_setting");
            // Only the exact config value "true" skips the global settings and user-agent setup;
            // null or any other value applies them.
            boolean uccoreApplyInitSettings = "true".equals(skipInitSettingsStr) ? false : true;
            if (uccoreApplyInitSettings) {
                try (du r = du.a("StartupController.initGlobalSettings", 167)) {
                    GlobalSettings.getInstance().setBoolValue("IsRunningInWebViewSdk", true);
                }
                try (du r = du.a("StartupController.initUserAgent", 269)) {
                    // The default user agent goes both to PrefStore under mobileuadefault and to
                    // GlobalSettings.
                    String defaultUA = AwSettings.b.a;
                    PrefStore.getInstance().put("mobileuadefault", defaultUA);
                    GlobalSettings.getInstance().setStringValue("MobileDefaultUserAgent", defaultUA);
                    StartupUtil.log("StartupController", "initUserAgent: " + defaultUA);
                }
            }

            // Called even when the settings step is skipped; initNetworkStack ignores repeat
            // calls.
            initNetworkStack(WebViewEntry.getAppContext());
        }, true);
        StartupTrace.traceEventEnd("onNativeLibraryLoaded.coreThread");

        // On the general queue; within each group the first class that fails to load stops the
        // rest of that group, but the second group is still tried.
        dispatchTask(() -> {
            // Preloading is best effort; failures are ignored.
            try (du r = du.a("preloadWebviewUrgentClass")) {
                Class.forName(WebMessage3.class.getName());
                Class.forName(AwContents.class.getName());
                Class.forName(AwGLFunctor.class.getName());
                Class.forName(WebViewChromium.class.getName());
                Class.forName(WebViewContentsAdapter.class.getName());
                Class.forName(CombinedPolicyProvider.class.getName());
                Class.forName(BrowserStartupControllerImpl.class.getName());
                Class.forName(org.chromium.ui.resources.c.class.getName());
                Class.forName(AwSettings.class.getName());
                Class.forName(DisplayAndroidManager.class.getName());
                Class.forName(org.chromium.ui.display.a.class.getName());
                Class.forName(PolicyConverter.class.getName());
                Class.forName(ProxyChangeListener.class.getName());
                Class.forName(ChromiumCore.class.getName());
                Class.forName(AwBrowserContext.class.getName());
                Class.forName(dl.class.getName());
                Class.forName(MemoryPressureMonitor.class.getName());
                Class.forName(WebSettingsHolder.class.getName());
                Class.forName(org.chromium.android_webview.as.class.getName());
                Class.forName(StorageUsage.class.getName());
                Class.forName(QuotaManagerAdapter.class.getName());
                Class.forName(AwQuotaManagerBridge.class.getName());
                Class.forName(bi.class.getName());
                Class.forName(org.chromium.android_webview.ab.class.getName());
                Class.forName(WebContentsHost.class.getName());
                Class.forName(org.chromium.android_webview.an.class.getName());
                Class.forName(ContentsClientAdapter.class.getName());
                Class.forName(WebViewNavigationManager.class.getName());
            } catch (Throwable e) {
            }

            try (du r = du.a("preloadWebviewNormalClass")) {
                Class.forName(WebViewAdapter.class.getName());
                Class.forName(BackForwardList.class.getName());
                Class.forName(bv.class.getName());
                Class.forName(AwContentsClientBridge.class.getName());
                Class.forName(ce.class.getName());
                Class.forName(ViewConfigurationHelper.class.getName());

                Class.forName(NavigationControllerImpl.class.getName());
                Class.forName(WebContentsImpl.class.getName());
                Class.forName(af.class.getName());
                Class.forName(WindowAndroid.class.getName());
                Class.forName(org.chromium.ui.base.c.class.getName());
                Class.forName(org.chromium.ui.o.class.getName());
                Class.forName(org.chromium.ui.base.a.class.getName());
                Class.forName(ViewAndroidDelegate.class.getName());
                Class.forName(bt.class.getName());
                Class.forName(ap.class.getName());
                Class.forName(org.chromium.content.browser.aw.class.getName());
                Class.forName(ImeAdapterImpl.class.getName());
                Class.forName(org.chromium.content.browser.input.j.class.getName());
                Class.forName(SelectionPopupControllerImpl.class.getName());
                Class.forName(WebContentsAccessibilityImpl.class.getName());
                Class.forName(org.chromium.content.browser.accessibility.b.class.getName());
                Class.forName(TapDisambiguator.class.getName());
                Class.forName(org.chromium.content.browser.ad.class.getName());
                Class.forName(TextSuggestionHost.class.getName());
                Class.forName(SelectPopup.class.getName());
                Class.forName(org.chromium.content.browser.u.class.getName());
                Class.forName(GestureListenerManagerImpl.class.getName());
                Class.forName(ContentUiEventHandler.class.getName());
                Class.forName(WebContentsObserverProxy.class.getName());
                Class.forName(ViewHelper.class.getName());

                Class.forName(HistoryEntry.class.getName());
            } catch (Throwable e) {
            }
        }, false);

        // Also on the general queue, in order: crash SDK task 10, debug FPS, system info, pak
        // resources from the default directory, ICU task 0, GPU info cache task 12.
        dispatchTask(() -> {
            try (du r = du.a("StartupController.initCrashSDK", 600)) {
                StartupRunner.runTask(10);
            }

            try (du r = du.a("StartupController.initDebugInfo", 266)) {
                WebViewFPS.enableDebugIfNeeded();
            }

            try (du r = du.a("StartupController.setupSystemInfo")) {
                SystemInfo.setup(WebViewEntry.getAppContext());
            }

            initPakResource(null);
            initIcu();

            try(du r = du.a("StartupController.loadGpuInfoCache", 601)) {
                StartupRunner.runTask(12);
            }
        }, false);

        // beginTime now holds elapsed time; with dispatch allowed it measures only the posting,
        // while inline runs include all three tasks.
        beginTime = StartupStats.currentTime() - beginTime;
        StartupStats.recordTime(271, beginTime);

        StartupTrace.traceEventEnd("onNativeLibraryLoaded");
    }

    public static void initPakResource(String pakPath) {
        // null falls back to PathUtils' default pak directory.
        if (pakPath == null) {
            pakPath = PathUtils.getPaksResourceDirectory();
        }
        StartupUtil.log("StartupController", "initPakResource path:" + pakPath);

        // An empty path, given or defaulted, only logs and loads nothing.
        if (TextUtils.isEmpty(pakPath)) {
            StartupUtil.log("StartupController", "initPakResource failed, path is null");
        } else {
            PakResourceLoader.a(pakPath);
        }
    }

    public static void notifyStartupTask(int startupType) {
        StartupUtil.call(9104, new Object[] { startupType });
    }

    public static void postTask(Runnable runnable) {
        dispatchTask(runnable, false);
    }

    private static void dispatchTask(final Runnable runnable, boolean runLater) {
        // Policy 0, or any policy with bit 512 set, makes each caller of dispatchTask run the work
        // synchronously on its own thread, so the thread then depends on the caller.
        if (isPolicyAllowed()) {
            if (runLater) {
                StartupRunner.postOnCoreThread(runnable);
            } else {
                StartupRunner.post(runnable);
            }
        } else {
            // Dispatching is disabled by the startup policy: run inline.
            runnable.run();
        }
    }

    public static void initNetworkStack(final Context context) {
        // A second call logs and returns, even while the first is still running.
        if (networkInitStarted.getAndSet(true)) {
            StartupUtil.log("StartupController", "doNetworkInitializations has started.");
            return;
        }

        try (du r = du.a("WebViewChromiumAwInit.doNetworkInitializations", 249, 250)) {
            // Without ACCESS_NETWORK_STATE the notifier and its observer are not set up, but task
            // 11 and the statics call below still run.
            if (context.checkPermission(
                        Manifest.permission.ACCESS_NETWORK_STATE, Process.myPid(), Process.myUid())
                    == PackageManager.PERMISSION_GRANTED) {
                NetworkChangeNotifier.init();
                NetworkChangeNotifier.a(new org.chromium.android_webview.aw());
            }

            try (du r2 = du.a("StartupController.InitNativeNetowrkChangeNotifier")) {
                StartupRunner.runTask(11);
            }

            // True when the app targets API 26 (Android O) or higher, e.g. targetSdkVersion 28
            // gives true and 25 gives false.
            AwContentsStatics.b(context.getApplicationInfo().targetSdkVersion
                    >= Build.VERSION_CODES.O);
        }
    }

    public static final class DynamicSettings {
        /**
         * Holds each accepted setting by name, so a later put with the same name replaces the
         * value; also serves as the lock guarding applied.
         */
        private static final ConcurrentHashMap<String, Object> pendingSettings;
        /**
         * Read and written only while holding pendingSettings' monitor; true after the first
         * applyPendingSettings.
         */
        private static boolean applied;

        static {
            pendingSettings = new ConcurrentHashMap();
            applied = false;
        }

        public static void putSetting(String configName, Object settingValue) {
            // Empty names and null values are dropped without a log.
            if (TextUtils.isEmpty(configName) || settingValue == null) {
                return;
            }

            synchronized (pendingSettings) {
                // Kept even after application so a later applyPendingSettings applies it again;
                // checking applied under the same lock means a put racing applyPendingSettings is
                // applied by one of them, not lost.
                pendingSettings.put(configName, settingValue);

                if (applied) {
                    applySetting(GlobalSettings.getInstance(), configName, settingValue);
                }
            }
        }

        public static void applyPendingSettings() {
            synchronized (pendingSettings) {
                GlobalSettings globalSettings = GlobalSettings.getInstance();
                // Walks every stored entry, including ones already applied, and applies each
                // again.
                for (Map.Entry<String, Object> settingEntry : pendingSettings.entrySet()) {
                    applySetting(globalSettings, settingEntry.getKey(), settingEntry.getValue());
                }
                applied = true;
            }
        }

        private static void applySetting(GlobalSettings globalSettings, String configName,
                Object settingValue) {
            try {
                // Only Boolean, Integer and String reach a setter; any other type, e.g. a Long,
                // sets nothing yet is still logged as changed.
                if (settingValue instanceof Boolean) {
                    globalSettings.setBoolValue(configName, (Boolean) settingValue);
                } else if (settingValue instanceof Integer) {
                    globalSettings.setIntValue(configName, (Integer) settingValue);
                } else if (settingValue instanceof String) {
                    globalSettings.setStringValue(configName, (String) settingValue);
                }

                StartupUtil.log(
                        "StartupController", "DynamicSettings.changed " + configName + "=" + settingValue);
            } catch (Throwable throwable) {
                StartupUtil.log("StartupController",
                        "DynamicSettings.changed failed " + configName + "=" + settingValue, throwable);
            }
        }
    }

    /**
     * Installed by registerStartupWorker so BrowserStartupControllerImpl can request numbered
     * startup tasks.
     */
    public static final class StartupTaskWorker extends BrowserStartupControllerImpl.a {
        @Override
        public final void a(final int taskId) {
            StartupUtil.log("StartupController",
                    "StartupCOntroller BaseStartupTaskWorker runStartupTask, taskId:" + taskId);

            // The task id goes through runLater, so it runs on StartupRunner's core thread, or
            // inline when dispatch is disallowed.
            StartupController.runLater(() -> { StartupRunner.runTask(taskId); });
        }
    }
}
