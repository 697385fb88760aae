/*
 * Starts the embedded web engine for the host app and decides, once per process, whether renderer
 * and GPU work run in child processes. The public entry points first pass a context to
 * initContext, which records the application context and registers it with the shared Chromium
 * utilities. initCoreEngine stores the config map, sets up the launcher thread and hands it a task
 * that calls calcMultiProcessMode and then configures ChildProcessLauncherUtils and ServiceConfig
 * from the result. calcMultiProcessMode combines build flags, system properties, config keys, a
 * saved preference, device checks and child-service health checks into multiProcessMode,
 * gpuProcessMode and the MultiProcessStats records, and the query methods start it lazily. The
 * config map must be stored before the first calculation: getConfig returns null until then, and
 * an empty "ucm_multi_process" fixes single-process mode for the rest of the process.
 */
package com.uc.webkit;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;

import com.uc.process.LaunchFailure;
import com.uc.process.SandboxLog;
import com.uc.process.ServiceConfig;
import com.uc.process.ServiceSetting;
import com.uc.webkit.impl.ContextInitializer;
import com.uc.webkit.impl.EnvironmentInitializer;
import com.uc.webkit.impl.WebViewChromiumFactoryProvider;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

import org.chromium.android_webview.AwBrowserProcess;
import org.chromium.android_webview.ds;
import org.chromium.android_webview.du;
import org.chromium.base.ApplicationStatus;
import org.chromium.base.BuildInfo;
import org.chromium.base.ContextUtils;
import org.chromium.base.DeviceManufactory;
import org.chromium.base.EglHelper;
import org.chromium.base.Log;
import org.chromium.base.SDKLogger;
import org.chromium.base.StartupStats;
import org.chromium.base.ThreadUtils;
import org.chromium.base.ThreadWatchdog;
import org.chromium.base.UCBuild;
import org.chromium.base.annotations.CalledByNative;
import org.chromium.base.helper.ActivityThread;
import org.chromium.base.helper.CanvasHelper;
import org.chromium.base.helper.SystemProperties;
import org.chromium.base.library_loader.LibraryLoader;
import org.chromium.base.process_launcher.ChildProcessLauncherUtils;
import org.chromium.base.process_launcher.MultiProcessStats;
import org.chromium.base.utils.MiscUtil;
import org.chromium.content.browser.ChildProcessLauncherHelperImpl;
import org.chromium.content.browser.LauncherThread;

public class WebViewEntry {

    /**
     * Set by initContext, which prefers the context's application context. It stays null until an
     * entry point receives a non-null context, and the launcher-thread setup, preference helpers
     * and checkMultiOpenEnv read it without a lock.
     */
    private static Context appContext = null;

    /**
     * Used only as a monitor for initContext; its boolean value is never read or changed here.
     */
    private static AtomicBoolean contextLock = new AtomicBoolean(false);

    /**
     * Map given to initCoreEngine, which may be null. Every getConfig, getIntConfig and
     * getBoolConfig lookup reads it, so while it is null they return null or the caller's default.
     */
    private static HashMap<String, String> configParams = null;

    /**
     * -1 means not yet calculated. After calcMultiProcessMode it holds 0 (single process), 1
     * (normal) or 2 (isolated). The calculation only runs while the value is -1, so a later write
     * by disableMultiProcess or fallbackToNonIsolatedIfNeeded replaces the cached answer for good.
     */
    private static int multiProcessMode = -1;

    /**
     * Decided inside calcMultiProcessMode for the main process only. It picks whether mode 1 is
     * recorded as 1 or 11, and it is passed to ChildProcessLauncherUtils.init.
     */
    private static boolean seccompEnabled = false;

    /**
     * Held for the whole calculation, so concurrent first callers compute only once. The plain
     * setters disableMultiProcess and disableGpuProcess do not take it.
     */
    private static final Object multiProcessLock = new Object(); // lock 多进程模式设置的设置过程

    private static String packageName;

    /**
     * True when a "ucm_corelib_path" config exists; set during launcher-thread setup and passed to
     * ChildProcessLauncherUtils.init.
     */
    private static boolean serviceExported = false;

    /**
     * Last status from the connection callback; it appears as the previous status in the next
     * change log.
     */
    private static ChildProcessLauncherUtils.ConnectionStatus connectionStatus;

    private static boolean renderProcessEnabled = false;

    /**
     * Stays false unless the platform is Android N or newer and isolated mode is chosen. The
     * current value also serves as the default for the config lookup.
     */
    private static boolean speedupEnabled = false;

    /**
     * Serves as both monitor and flag, so the multi-process setup in initCoreEngine's launcher
     * task runs at most once per process.
     */
    private static final AtomicBoolean configMultiProcessDone = new AtomicBoolean(false);

    /**
     * Null until initAndroidQ succeeds or setInitResult is called; after that it holds the
     * fallback flag that initAndroidQ returns.
     */
    private static Boolean initResult = null;
    private static Object initResultLock = new Object();

    private static final String TAG = "WebViewEntry";

    /**
     * Installs the context first, then loads the native libraries from libraryDir through
     * LibraryLoader. Returns false for a null context or for any Throwable from loading, which is
     * logged. The context stays installed even when loading fails.
     */
    public static boolean preInitCoreEngine(Context ctx, String libraryDir) {
        Log.i(TAG, "preInitCoreEngine libraryDir:" + libraryDir);
        if (ctx == null) {
            Log.e(TAG, "preInitCoreEngine failed. context null");
            return false;
        }

        initContext(ctx);

        try {
            LibraryLoader.getInstance().loadNow(libraryDir);
            return true;
        } catch (Throwable e1) {
            Log.e(TAG, "preInitCoreEngine failed.", e1);
            return false;
        }
    }

    public static void preStartCoreEngine(Context ctx) {
        Log.i(TAG, "preStartCoreEngine");
        if (ctx == null) {
            Log.e(TAG, "preStartCoreEngine failed. context null");
            return;
        }

        // Context installation must come before StartupController.preStartCoreEngine, whose work
        // may read the shared application context.
        initContext(ctx);

        StartupController.preStartCoreEngine();
    }

    private static void initContext(Context ctx) {
        // A null context changes nothing, so appContext and the registered application context
        // keep their earlier values.
        if (ctx == null) {
            Log.e(TAG, "initContext ctx == null .");
            return;
        }

        try (du ignored = du.a("WebViewEntry.initContext", 265)) {
            synchronized (contextLock) {
                // The application context is preferred so that the stored reference outlives the
                // passed component. The raw context is used only when the application context is
                // null.
                Context applicationContext = ctx.getApplicationContext();
                if (applicationContext == null) {
                    Log.rInfo(TAG, "initContext ctx.getApplicationContext == null .");
                } else {
                    ctx = applicationContext;
                }
                // Assigned before the comparison below, so appContext tracks the latest context
                // even when the early return is taken.
                appContext = ctx;

                Context currentContext = ContextUtils.getApplicationContext();
                // Registration and the steps after the lock run only when the chosen context
                // differs from the one already in ContextUtils. Repeated calls with the same
                // application context return early and skip ThreadUtils, ContextInitializer and
                // EnvironmentInitializer.
                if (ctx != currentContext) {
                    Log.rInfo(TAG, "initContext update ApplicationContext.");
                    // The object registered with ContextUtils is the result of ds.a(ctx), not ctx
                    // itself, while appContext keeps ctx.
                    currentContext = ds.a(ctx);
                    ContextUtils.initApplicationContext(currentContext);
                    if (ctx instanceof Application) {
                        ActivityThread.setApplication((Application) ctx);
                    }
                } else {
                    Log.rInfo(TAG, "initContext ApplicationContext updated.");
                    return;
                }
            }
            // Runs outside contextLock but still inside the try-with-resources block, so the
            // resource is closed on both the early return and the normal path.
            ThreadUtils.setUiThread(Looper.getMainLooper());
            ContextInitializer.init();
            EnvironmentInitializer.init();
        }
    }

    /**
     * 查询当前是否启动了多进程
     */
    public static boolean isMultiProcessEnabled() {
        // Starts the calculation on first use and treats both normal (1) and isolated (2) modes as
        // enabled.
        calcMultiProcessMode();
        return getMultiProcessMode() > 0;
    }

    /**
     * Writes 0 without multiProcessLock. Before the first calculation this makes
     * calcMultiProcessMode return at once, so the render and GPU decisions, stats records and
     * ServiceConfig.onProcessModeCalculated never happen and gpuProcessMode stays -1. Afterwards
     * it only changes what the query methods report.
     */
    public static void disableMultiProcess() {
        multiProcessMode = 0;
    }

    public static boolean initAndroidQ(){
        synchronized (initResultLock) {
            // Runs its checks only while no result is stored. A result set earlier through
            // setInitResult is returned without any work.
            if (initResult == null) {
                long start = StartupStats.currentTime();

                if (BuildInfo.isAtLeastQ()) {
                    // The functor setup is required only on Android Q and newer; older releases go
                    // straight to storing success.
                    if (!CanvasHelper.initDrawWebViewFunctor()) {
                        Log.e("androidq", "initReflect failed and fallback to software");
                        // The exception leaves initResult null, so the next call repeats the whole
                        // attempt.
                        throw new RuntimeException("Android Q init failed!");
                    }
                }
                Log.rInfo("androidq", "init success!");
                // Success is stored as "not fallback", so this method returns false on the success
                // path.
                setInitResult(false);

                long cost = StartupStats.currentTime() - start;
                StartupStats.recordTime(317, cost);
            }
            return initResult;
        }
    }

    /**
     * 查询当前是否启动了gpu进程模式
     */
    public static boolean isGpuProcessEnabled() {
        // In-process GPU mode (1) counts as enabled as well as full mode (2).
        calcMultiProcessMode();
        return gpuProcessMode > 0;
    }

    /**
     * 查询当前是否启动的是full gpu的多进程模式
     */
    public static boolean isFullGpuProcessMode() {
        calcMultiProcessMode();
        return gpuProcessMode == 2;
    }

    /**
     * -1 until calcMultiProcessMode stores its result; 0, 1 and 2 are the values modeName prints
     * as "none", "in process" and "full".
     */
    private static int gpuProcessMode = -1;

    /**
     * 对外公开入口，提供一个fallback渲染非多进程模式的解决兜底
     */
    public static void disableGpuProcess() {
        // Writes without the lock. calcMultiProcessMode assigns this field when it runs, so a call
        // made before the first calculation is overwritten; the call always reports reason 48 to
        // MultiProcessStats.
        gpuProcessMode = 0;
        MultiProcessStats.disableFullGpuProcessMode(48);
    }

    @CalledByNative
    public static boolean isHardwareAccelerated() {
        // Called from native code; returns the flag that setHwAccelerated writes.
        return UCBuild.IS_HW_ACCELERATED;
    }

    /**
     * 获得多进程模式中gpu多进程模式的试算结果，不保证最终结果
     */
    public static int getGpuProcessMode() {
        // Starts the calculation if needed and returns the raw field, which can be -1 when
        // disableMultiProcess ran before any calculation.
        calcMultiProcessMode();
        return gpuProcessMode;
    }

    /**
     * 实现预热gpu子进程
     */
    public static void warmUpGpuProcess() {
        // Reads the mode recorded by calcMultiProcessMode instead of starting the calculation, so
        // before that runs the check depends on whatever MultiProcessStats holds.
        ServiceSetting gpuServiceSetting = MultiProcessStats.stats(1);
        if (gpuServiceSetting.mMulProcModeGot != 2) {
            SDKLogger.ucGpuLog("refuse to warm up gpu process, current gpu mode is " + gpuServiceSetting.mMulProcModeGot);
            return;
        }
        ChildProcessLauncherHelperImpl.a(appContext);
    }

    /// 加载好Chromium Provider
    private static void initChromiumProvider() {
        // Wraps ChromiumProviderLoader.ensureLoaded. initCoreEngine either calls this directly or
        // posts it through StartupController.
        try (du ignored = du.a("WebViewEntry.initChromiumProvider", 164, 165)) {
            ChromiumProviderLoader.ensureLoaded();
        }
    }

    /**
     * 查询当前是否启动了isolate多进程模式
     */
    private static boolean isIsolatedMode() {
        // Reads the field without starting the calculation. The launcher-thread setup calls it
        // only after isMultiProcessEnabled has run the calculation.
        return multiProcessMode == 2;
    }

    private static int getMultiProcessMode() {
        calcMultiProcessMode();
        // Any value outside 0..2 is reported as 0; a -1 left by a skipped calculation, for
        // example, reads as disabled.
        if (isValidMode(multiProcessMode)) {
            return multiProcessMode;
        }
        // default to disable multi process if it's an invalid mode
        return 0;
    }

    /**
     * Runs once per process, the first time any query needs it. The render mode is decided in the
     * do-while block, the GPU mode after it, and both then pass a child-service health check. The
     * results are written to the fields and to the MultiProcessStats records (0 for render, 1 for
     * GPU), extra ServiceConfig switches are read, and ServiceConfig.onProcessModeCalculated is
     * called.
     */
    private static void calcMultiProcessMode() {
        synchronized (multiProcessLock) {
            // A non-negative value, from an earlier run or from disableMultiProcess, skips all the
            // work below, including the stats updates.
            if (multiProcessMode != -1) {
                return;
            }
            long start = StartupStats.currentTime();

            MultiProcessStats.Stats renderServiceSetting = MultiProcessStats.stats(0);
            int gpuProcessMode = 0;//默认设置gpu多进程为disable
            int renderMode = -1;
            MultiProcessStats.Stats gpuServiceSetting = MultiProcessStats.stats(1);
            MultiProcessStats.setActivityRenderStats(renderServiceSetting);

            // Multi-process is decided only in the main process. Other processes record reason 38
            // for both services and skip the config reads, device checks and health checks.
            if (!ContextUtils.isMainProcess()) {
                // disable multi process in other process.
                Log.rInfo(TAG, String.format("run in process %s, disable multi process", ContextUtils.getProcessName()));
                renderServiceSetting.mMulProcModeDesired = 0;
                renderServiceSetting.mWhyGotThisMode = 38;
                gpuServiceSetting.mMulProcModeDesired = 0;
                gpuServiceSetting.mWhyGotThisMode = 38;
                renderMode = 0;
                gpuProcessMode = 0;
            } else {
                try {
                    // A do-while(false) block where each break leaves with renderMode already set.
                    // If code in it throws, renderMode stays -1 and the health section below turns
                    // that into reason 20 for both services.
                    do {
                        MultiProcessStats.Stats renderSetting = MultiProcessStats.stats(0);
                        renderSetting.mWhyGotThisMode = 0;
                        renderSetting.mMulProcModeDesired = 0;

                        // A system property of exactly 0 or 1 overrides the app setting. Any other
                        // value, including the -1 default, falls back to config
                        // "ucm_multi_process_enable_seccomp", which enables seccomp only when it
                        // equals "1".
                        int seccompConfig = SystemProperties.getInt("debug.uc.sandbox.seccomp", -1);
                        if (seccompConfig == 0 || seccompConfig == 1) {
                            seccompEnabled = seccompConfig == 1;
                        } else {
                            seccompEnabled = "1".equals(getConfig("ucm_multi_process_enable_seccomp"));
                        }
                        SDKLogger.ucMPLog(TAG, "app " + (seccompEnabled ? "enable" : "disable") + " seccomp");
                        // debug setting
                        if (UCBuild.ENABLE_RENDERER_DEBUG_LOG) {
                            // The build-time mode wins when it is in 0..2. It skips the metadata,
                            // saved-preference, isolation and core-env checks and is limited only
                            // by checkMultiOpenEnv.
                            int mode = UCBuild.WEBVIEW_MULTI_PROCESS_MODE;
                            if (isValidMode(mode)) {
                                if (mode != 0 && checkMultiOpenEnv(renderSetting, mode)) {
                                    mode = 0;
                                }
                                renderSetting.mMulProcModeDesired = mode;
                                renderSetting.mWhyGotThisMode = 39;
                                SDKLogger.ucMPLog(TAG, "use local android prop debug setting");
                                renderMode = mode;
                                break;
                            }
                        }

                        // app setting
                        String multiProcessParam = getConfig("ucm_multi_process");
                        SDKLogger.ucMPLog(TAG, "use app settings - " + multiProcessParam);
                        // A missing or empty value, which includes every case where no config map
                        // has been stored, gives single-process mode.
                        if (TextUtils.isEmpty(multiProcessParam)) {
                            SDKLogger.ucMPLog(TAG, "multiProcessParam is empty, disable multi process");
                            renderMode = 0;
                            break;
                        }
                        // A non-numeric value makes Integer.valueOf throw, so control goes to the
                        // catch with renderMode still -1 and both services end up disabled with
                        // reason 20.
                        int mode = Integer.valueOf(multiProcessParam);
                        // checkMultiOpenEnv records reason 11 itself, so only the mode needs
                        // setting here.
                        if (mode != 0 && checkMultiOpenEnv(renderSetting, mode)) {
                            renderMode = 0;
                            break;
                        }
                        // A value outside 0..2, such as 3, falls to the else branch and becomes 0
                        // without a recorded reason.
                        if (isValidMode(mode) && mode != 0) {
                            renderSetting.mMulProcModeDesired = mode;
                            // A manifest without valid service metadata rules out both normal and
                            // isolated modes and records reason 3.
                            boolean valid = ChildProcessLauncherUtils.serviceMetadataValid(appContext);
                            if (!valid) {
                                // disable when metadata missed in manifest
                                SDKLogger.ucMPLog(TAG, "service metadata invalid, disable multi process");
                                renderSetting.mMulProcModeDesired = 0;
                                renderSetting.mWhyGotThisMode = 3;
                                renderMode = 0;
                                break;
                            }
                            renderSetting.mMulProcModeDesired = mode;

                            // 如果用户pref中记录了进程模式
                            int policy = getProcessPolicy();
                            // A saved policy overrides the config with reason 1. For example,
                            // config 2 with a stored policy of 1 (written by
                            // fallbackToNonIsolatedIfNeeded) gives mode 1, and a stored 0 gives
                            // single process.
                            if (policy != -1 && policy != mode) {
                                SDKLogger.ucMPLog(TAG, "app pref set multi process mode to " + policy);
                                renderSetting.mWhyGotThisMode = 1;
                                mode = policy;
                            }
                            // try enable isolate multi process
                            String error = null;
                            // Isolated mode has to pass every check in this inner block. The first
                            // failure sets error and a reason code, and mode drops to 1 below.
                            if (mode == 2) {
                                do {
                                    Context ctx = appContext;
                                    ServiceSetting isolateSetting = MultiProcessStats.stats(0);
                                    // >= 5.0
                                    boolean isEnabledForFullGpuProc = Build.VERSION.SDK_INT >= 21;
                                    // Isolated mode needs API 21 or newer.
                                    if (!isEnabledForFullGpuProc) {
                                        error = "android < 21";
                                        isolateSetting.mWhyGotThisMode = 21;
                                        break;
                                    }

                                    // isQihooSandbox is true only for the device brand and
                                    // security label tested there.
                                    if (isQihooSandbox()) {
                                        error = "360 sandbox mode";
                                        isolateSetting.mWhyGotThisMode = 26;
                                        break;
                                    }

                                    // special version in Android 9
                                    if (Build.VERSION.SDK_INT == 28) {
                                        // The kernel version comes from "os.version". For example,
                                        // "4.14.117" gives major 4 and minor 14, which is at least
                                        // 4.13, so isolation is refused on API 28; "4.9.112"
                                        // passes. A string with fewer than three dot-separated
                                        // parts leaves the check passed.
                                        String linuxVersion = System.getProperty("os.version");
                                        String[] versions = linuxVersion.split("\\.");
                                        if (versions.length >= 3) {
                                            int major = Integer.parseInt(versions[0]);
                                            int minor = Integer.parseInt(versions[1]);
                                            isEnabledForFullGpuProc = !(major > 4 || major == 4 && minor >= 13);
                                        }
                                        if (!isEnabledForFullGpuProc) {
                                            Log.e("sandbox", "linux version " + linuxVersion + " can not support isolate mode");
                                        }
                                    }

                                    if (!isEnabledForFullGpuProc) {
                                        error = "linux not support isolate";
                                        isolateSetting.mWhyGotThisMode = 27;
                                        break;
                                    }

                                    // Without a core library path the remaining file checks are
                                    // skipped and error stays null, so isolated mode is kept.
                                    if (getConfig("ucm_corelib_path") == null) break;
                                    //兼容处理，来判断系统是ART还是Dalvik
                                    if (!new File("/system/lib/libart.so").exists()
                                            && !new File("/apex/com.android.runtime/lib/libart.so").exists()) {
                                        // Either of the two runtime library locations satisfies
                                        // the check.
                                        error = "libart.so not exists";
                                        isolateSetting.mWhyGotThisMode = 23;
                                        break;
                                    }
                                    // The loader library is looked up in the app's own
                                    // nativeLibraryDir, the same file isLibInTmpDir then inspects.
                                    File servicedexloader =
                                            new File(ctx.getApplicationInfo().nativeLibraryDir, "libservicedexloader.so");
                                    if (!servicedexloader.exists()) {
                                        error = "libservicedexloader.so not exists";
                                        isolateSetting.mWhyGotThisMode = 24;
                                        break;
                                    }
                                    // This runs only after the file is known to exist, so a false
                                    // result means the label check did not see "apk_tmp_file".
                                    if (isLibInTmpDir(ctx)) {
                                        error = "libservicedexloader.so in tmp dir";
                                        isolateSetting.mWhyGotThisMode = 25;
                                        break;
                                    }
                                } while (false);
                                // Any failed isolation check lowers the mode to normal (1) rather
                                // than disabling multi-process.
                                boolean enableIsolated = error == null;
                                if (!enableIsolated) {
                                    SDKLogger.ucMPLog(TAG, "system not support isolated process because of " + error);
                                    mode = 1;
                                }
                            }
                        } else {
                            mode = 0;
                        }
                        // Every non-zero mode that reaches this point must pass the dex, odex and
                        // core library check, or it drops to 0 with reason 4. The debug and
                        // early-break paths never get here.
                        if (mode != 0 &&
                                !ChildProcessLauncherUtils.coreEnvValid(TAG, getConfig("ucm_dex_path"), getConfig("ucm_odex_path"), getConfig("ucm_corelib_path"))) {
                            renderSetting.mWhyGotThisMode = 4;
                            mode = 0;
                        }
                        renderMode = mode;
                    } while (false);

                    //gpu多进程模式设置
                    ServiceSetting gpuSetting = MultiProcessStats.stats(1);
                    // The GPU decision runs whatever the render outcome. A full GPU mode without a
                    // render process is cut later by the health section with reason 8.
                    gpuSetting.mWhyGotThisMode = 0;

                    //如果设置了app进程模式
                    if(UCBuild.FORCE_GPU_PROCESS && isValidGpuMode(UCBuild.FORCE_GPU_PROCESS_MODE)){
                        // The build-time forced mode is used only when it is in 0..2. Otherwise
                        // the config value decides.
                        gpuProcessMode = UCBuild.FORCE_GPU_PROCESS_MODE;
                        gpuSetting.mWhyGotThisMode = 39;
                        SDKLogger.ucGpuLog("force gpu mode: " + modeName(gpuProcessMode));
                    }else{
                        String gpuProcModeStr = getConfig("ucm_gpu_process_mode");
                        if (TextUtils.isEmpty(gpuProcModeStr)) {
                            gpuProcessMode = 0;
                        } else {
                            // A non-numeric value throws into the catch, which sets the GPU mode
                            // to 0 and keeps the render mode already chosen.
                            gpuProcessMode = Integer.valueOf(gpuProcModeStr);
                            SDKLogger.ucGpuLog("sdk init gpu mode: " + modeName(gpuProcessMode));
                        }
                    }
                    // The requested value is stored before the downgrades below, so the warning
                    // further down can compare requested against final.
                    gpuSetting.mMulProcModeDesired = gpuProcessMode;
                    //[调用系统+ucm_gpu_process_mode] 决定 最终进程

                    ServiceSetting gpuModeSetting = MultiProcessStats.stats(1);

                    if (isValidGpuMode(gpuProcessMode)) {
                        // first check android support
                        if (Build.VERSION.SDK_INT < 21) {
                            // Any GPU mode, including in-process, becomes 0 below API 21.
                            SDKLogger.ucGpuLog("FULL fallback to NONE in android < 5.0");
                            gpuProcessMode = 0;
                            gpuModeSetting.mWhyGotThisMode = 21;
                        } else if (gpuProcessMode == 2) {
                            // Full GPU mode is dropped to 0 on API 29 when Build.HARDWARE starts
                            // with "mt".
                            if (Build.VERSION.SDK_INT == 29 && Build.HARDWARE.startsWith("mt")) {
                                gpuProcessMode = 0;
                                gpuModeSetting.mWhyGotThisMode = 28;
                            } else {
                                boolean enableFullGpuService = false;
                                // Manufactory values 1 and 3 permit full GPU only on API 27
                                // (O_MR1), value 2 on API 26 or 27, and any other value never
                                // does.
                                switch (DeviceManufactory.manufactory) {
                                    case 1:
                                        enableFullGpuService = Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1;
                                        break;
                                    case 2:
                                        enableFullGpuService = Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1
                                                || Build.VERSION.SDK_INT == Build.VERSION_CODES.O;
                                        break;
                                    case 3:
                                        enableFullGpuService = Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1;
                                        break;
                                }
                                // When the table does not permit full GPU, the service metadata
                                // decides. Missing metadata lowers full to in-process (1) with
                                // reason 3; valid metadata keeps full mode.
                                if (!enableFullGpuService) {
                                    // check disable in service metadata
                                    boolean valid = ChildProcessLauncherUtils.serviceMetadataAvalibleForGpuProcess(appContext);
                                    if (!valid) {
                                        // disable when metadata missed in manifest
                                        gpuModeSetting.mWhyGotThisMode = 3;
                                        gpuProcessMode = 1;
                                    }
                                } else {
                                    // When the table permits full GPU, the EGL renderer string is
                                    // checked instead, and any string containing "mali" turns GPU
                                    // multi-process off entirely.
                                    String renderer = EglHelper.getRenderer();
                                    if (renderer.contains("mali")) {
                                        SDKLogger.ucGpuLog("FULL fallback to NONE in Mali");
                                        gpuProcessMode = 0;
                                        gpuModeSetting.mWhyGotThisMode = 18;
                                    }
                                }
                            }
                        }
                    } else {
                        // An out-of-range requested mode only records reason 7 here.
                        gpuModeSetting.mWhyGotThisMode = 7;
                    }

                    // gpu模式被降级时记录原因
                    if (gpuProcessMode != 2
                            && gpuSetting.mMulProcModeDesired != gpuProcessMode) {
                        // Warns only when the final mode is below full and differs from the
                        // request. For example, a request of 2 that ended as 1 is logged, while a
                        // request of 0 that stays 0 is not.
                        SandboxLog.logWarn(TAG, "disable gpu proc because of %s",
                                LaunchFailure.LaunchFailureReasons.describe(gpuSetting.why()));
                    }
                } catch (Throwable e) {
                    Log.e(TAG, "calcMultiProcessMode failed", e);
                    // Only the GPU mode is reset here; renderMode keeps whatever the block
                    // reached, which can be -1.
                    gpuProcessMode = 0;
                }

                // 检查子进程健康状态，不健康时禁用对应的多进程
                int renderFailReason = 20;
                int gpuFailReason;
                // A render mode still at -1 means the decision threw before finishing, so both
                // services fail with reason 20.
                if (renderMode == -1) {
                    gpuFailReason = 20;
                } else if (renderMode > 0) {
                    // Health is checked only for services that would actually start. The GPU
                    // service counts only in full mode, otherwise its fail reason is 0.
                    renderFailReason = renderServiceSetting.health();
                    if (gpuProcessMode == 2) {
                        gpuFailReason = gpuServiceSetting.health();
                    } else {
                        gpuFailReason = 0;
                    }
                    if (renderFailReason != 0 || gpuFailReason != 0) {
                        // After a failed check, ServiceConfig.onHealthCheckFailed is called and
                        // health is read again. A render service that now passes records reason 10
                        // and stays enabled.
                        ServiceConfig.onHealthCheckFailed();
                        if (renderFailReason != 0) {
                            renderFailReason = renderServiceSetting.health();
                            if (renderFailReason == 0) {
                                renderServiceSetting.mWhyGotThisMode = 10;
                            }
                        }
                        // A full GPU service depends on the render service. If the render service
                        // still fails, the GPU service takes the same reason; otherwise its own
                        // health is re-read, and reason 10 is recorded when it recovers.
                        if (gpuProcessMode == 2) {
                            if (renderFailReason != 0) {
                                gpuFailReason = renderFailReason;
                            } else if (gpuFailReason != 0) {
                                gpuFailReason = gpuServiceSetting.health();
                                if (gpuFailReason == 0) {
                                    gpuServiceSetting.mWhyGotThisMode = 10;
                                }
                            }
                        }
                    }
                } else if (gpuProcessMode == 2) {
                    // Full GPU mode with single-process rendering is rejected with reason 8.
                    renderFailReason = 0;
                    gpuFailReason = 8;
                } else {
                    renderFailReason = 0;
                    gpuFailReason = 0;
                }
                // Any remaining fail reason replaces the recorded reason and sets the mode to 0.
                if (renderFailReason != 0) {
                    renderServiceSetting.mWhyGotThisMode = renderFailReason;
                    SDKLogger.ucMPLog(TAG, "disable render process because of "
                            + LaunchFailure.LaunchFailureReasons.describe(renderFailReason));
                    renderMode = 0;
                }
                if (gpuFailReason != 0) {
                    gpuServiceSetting.mWhyGotThisMode = gpuFailReason;
                    SDKLogger.ucMPLog(TAG, "disable gpu process because of "
                            + LaunchFailure.LaunchFailureReasons.describe(gpuFailReason));
                    gpuProcessMode = 0;
                }
            }

            // The local variable shadows the field, so the result becomes visible only here, after
            // every downgrade.
            WebViewEntry.gpuProcessMode = gpuProcessMode;
            multiProcessMode = renderMode;
            renderServiceSetting.mMulProcModeGot = renderMode;
            gpuServiceSetting.mMulProcModeGot = gpuProcessMode;

            // Normal mode without seccomp is recorded as 11 in both the desired and obtained
            // values, for example 1 becomes 11. Single-process mode also clears mRealProcMode.
            if (renderMode == 1) {
                if (!seccompEnabled) {
                    renderServiceSetting.mMulProcModeDesired += 10;
                    renderServiceSetting.mMulProcModeGot += 10;
                }
            } else if (renderMode == 0) {
                renderServiceSetting.mRealProcMode = 0;
            }

            if (gpuProcessMode == 0) {
                gpuServiceSetting.mRealProcMode = 0;
            }
            // fetch user settings from system prop
            int configVal = SystemProperties.getInt("debug.uc.gpu.dgic", -1);
            // A system property of exactly 0 or 1 wins. Otherwise the "GPUInfoCache" config is
            // read, and only a 0 or 1 from either source changes ServiceConfig.
            if (configVal != 0 && configVal != 1) {
                // there's another setting from core api, but we want sp > core api
                configVal = getIntConfig("GPUInfoCache", -1);
            }
            if (configVal == 0 || configVal == 1) {
                ServiceConfig.setGpuInfoCacheEnabled(configVal == 1);
            }

            // The separate launcher-thread switch is read only when full GPU mode was obtained,
            // with the same property-before-config order.
            if (gpuServiceSetting.mMulProcModeGot == 2) {
                configVal = SystemProperties.getInt("debug.uc.proc.alt", -1);
                if (configVal != 0 && configVal != 1) {
                    // there's another setting from core api, but we want sp > core api
                    configVal = getIntConfig("AloneLauncherThread", -1);
                }
                if (configVal == 0 || configVal == 1) {
                    ServiceConfig.setAloneLauncherThread(configVal == 1);
                }
            }
            // Called on every path that did the calculation, including the non-main-process path.
            ServiceConfig.onProcessModeCalculated();
            long cost = StartupStats.currentTime() - start;
            StartupStats.recordTime(316, cost);
        }
    }

    /**
     * Other brands return false without touching the file system. The first line of the SELinux
     * context file is tested for the sandbox marker, and any read error gives false.
     */
    private static boolean isQihooSandbox() {
        if (!Build.BRAND.equals("360")) {
            return false;
        }
        try {
            FileReader fileReader = new FileReader("/proc/self/attr/current");
            BufferedReader readBuf = new BufferedReader(fileReader);
            try {
                String line = readBuf.readLine();
                if (line != null && line.contains("qiku_sandbox_app")) {
                    return true;
                }
            } finally {
                readBuf.close();
                fileReader.close();
            }
        } catch (Exception e) {
            // ignore
        }
        return false;
    }

    /**
     * 获取用户选择多进程方案
     */
    private static int getProcessPolicy() {
        // The stored value is returned as is, so it need not be within 0..2. A missing key or a
        // read exception gives -1, which callers treat as no saved policy.
        SharedPreferences prefs = appContext.getSharedPreferences("UC_PROCESS_POLICY", Context.MODE_PRIVATE);
        int mode = -1;
        try {
            // 允许多进程的前提下，获取用户选择
            mode = prefs.getInt("process_policy", -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mode;
    }

    /**
     * 检测libservicedexloader.so是否位于安装临时目录(apk_tmp_file)中
     */
    private static boolean isLibInTmpDir(Context context) {
        // Runs "ls -Z" on the loader library and checks the first output line for the
        // "apk_tmp_file" label. Any failure to run or read the command gives false.
        boolean inTmpInstallDir = false;
        String libFile = context.getApplicationInfo().nativeLibraryDir + "/libservicedexloader.so";
        String cmd = "ls -Z " + libFile;
        Runtime runtime = Runtime.getRuntime();
        try {
            Process process = runtime.exec(cmd);
            InputStream inputStream = process.getInputStream();
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String info = bufferedReader.readLine();
            if (info != null && info.contains("apk_tmp_file")) {
                inTmpInstallDir = true;
                SDKLogger.ucMPLog("WebViewEntry", "libInTmpInstallDir: " + info);
            }
            bufferedReader.close();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return inTmpInstallDir;
    }

    public static String getPrivateDataDirSuffix() {
        // Returns null until initCoreEngine has stored a config map containing this key.
        return getConfig("ucm_private_data_dir_suffix");
    }

    /**
     * The context must be installed before the provider loads, since the loader may read the
     * shared application context.
     */
    public static void preInitWebviewProvider(Context ctx) {
        Log.i(TAG, "preInitWebviewProvider");
        if (ctx == null) {
            Log.e(TAG, "preInitWebviewProvider failed. context null");
            return;
        }

        initContext(ctx);

        ChromiumProviderLoader.ensureLoaded();
    }

    /**
     * Changes nothing unless the current mode is isolated (2); the call itself starts the
     * calculation if needed.
     */
    public static void fallbackToNonIsolatedIfNeeded(boolean remember) {
        if (getMultiProcessMode() != 2) {
            return;
        }
        SDKLogger.ucMPLog("WebViewEntry", "fallbackToNonIsolatedIfNeeded, saveState: " + remember);
        ServiceSetting s = MultiProcessStats.stats(0);
        if (seccompEnabled) {
            // The obtained mode is stored as 11 with seccomp and as 1 without it, with reason 2.
            s.mMulProcModeGot = 11;
        } else {
            s.mMulProcModeGot = 1;
        }
        s.mWhyGotThisMode = 2;
        // Clearing isolation in ChildProcessLauncherUtils comes right after the mode change, so
        // later launches use the normal process mode.
        multiProcessMode = 1;
        ChildProcessLauncherUtils.setIsIsolated(false);
        ChildProcessLauncherHelperImpl.a();
        // With remember set, policy 1 is saved, so the next process's calculation turns a
        // configured 2 into 1 through getProcessPolicy. The service-failure callback passes false,
        // so that fallback lasts only for the current process.
        if (remember) {
            SharedPreferences prefs = appContext.getSharedPreferences("UC_PROCESS_POLICY", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("process_policy", 1);
            editor.apply();
        }
    }

    /**
     * Order matters: the context is installed, the watchdog and config map are set up, the
     * launcher thread starts, then the multi-process setup is handed to it and the provider is
     * loaded. Any Throwable is logged and rethrown wrapped in RuntimeException, so the cost line
     * at the end is logged only on success.
     */
    public static void initCoreEngine(Context ctx, HashMap<String, String> configs) {
        MiscUtil.setContext(ctx);
        MultiProcessStats.onEngineInit(ctx);

        long startTime = System.currentTimeMillis();

        try (du ignored = du.a("WebViewEntry.initCoreEngine", 45, 46)) {
            initContext(ctx);
            ApplicationStatus.ucInitialize(ctx.getApplicationContext());

            // The watchdog is set up only when a config map is given, reading the map directly
            // because configParams is not yet assigned; for example, a missing watch list becomes
            // "render:1" and a missing dump rate "render:0".
            if (configs != null) {
                String watchList = configs.get("ucm_twd_watch_list");
                if (TextUtils.isEmpty(watchList)) {
                    watchList = "render:1";
                }
                String alarmDuration = configs.get("ucm_twd_alarm_duration");
                TextUtils.isEmpty(alarmDuration);
                String dumpRate = configs.get("ucm_twd_dump_rate");
                if (TextUtils.isEmpty(dumpRate)) {
                    dumpRate = "render:0";
                }
                ThreadWatchdog.init(watchList, dumpRate);
            }

            try (du ignored2 = du.a("WebViewEntry.handleInitParams", 267)) {
                // From here on getConfig reads this map; a null map makes every later lookup
                // return null or its default.
                configParams = configs;

                StartupController.setupPolicy(getConfig("ucm_sup"));

                AwBrowserProcess.d(getConfig("ucm_paks_resource_dir"));
            }

            // Only "true" or "1" turns the flag on; a missing key leaves it false.
            UCBuild.DISABLE_CRITICAL_MEMORY_PRESSURE = getBoolConfig("ucm_disable_critical_memory_pressure", false);
            if (UCBuild.DISABLE_CRITICAL_MEMORY_PRESSURE) {
                Log.e(TAG, "initCoreEngine DISABLE_CRITICAL_MEMORY_PRESSURE");
            }

            initCoreLauncherThread();

            LauncherThread.a(() -> {
                WebViewChromiumFactoryProvider.initOnLauncherThread();
                // Returns before the done flag is set, so a later run can still do the setup once
                // a context exists.
                if (appContext == null) {
                    return;
                }
                synchronized(configMultiProcessDone) {
                    // getAndSet makes only the first run do the setup, even if the lambda runs
                    // more than once.
                    if (configMultiProcessDone.getAndSet(true)) {
                        SDKLogger.ucMPLog("WebViewEntry", "configMultiProcessIfNeeded called.");
                        return;
                    }
                    SDKLogger.ucMPLog("WebViewEntry", "configMultiProcessIfNeeded");
                    try (du duop = du.a("WebViewEntry.configMultiProcessIfNeeded", 147, 148)) {
                        packageName = appContext.getPackageName();
                        AwBrowserProcess.b(packageName);
                        // This is usually the first call that starts calcMultiProcessMode, so the
                        // config map stored above is already in place for it.
                        if (isMultiProcessEnabled()) {
                            ServiceConfig.setDisableFallback(getBoolConfig("ucm_multi_process_disable_fallback_to_single_process",
                                    ServiceConfig.isDisableFallback()));

                            ServiceConfig.setStartupTimeout(getIntConfig("ucm_multi_process_startup_timeout", 0));
                            ServiceConfig.setFallbackStartupTimeout(getIntConfig("ucm_multi_process_fallback_timeout", 0));

                            String dexPath = getConfig("ucm_dex_path");
                            String odexPath = getConfig("ucm_odex_path");
                            String coreLibPath = getConfig("ucm_corelib_path");

                            if (isFullGpuProcessMode()) {
                                ServiceConfig.setGpuWarmUpTime(getIntConfig("ucm_gpu_warm_up_time", ServiceConfig.getGpuWarmUpTime()));
                                int gpuInitTimeout = getIntConfig("ucm_gpu_proc_init_timeout", -1);
                                if (gpuInitTimeout != -1) {
                                    ServiceConfig.setGpuProcInitTimeout(gpuInitTimeout);
                                }
                            }

                            // A missing core library path sets the flag to false and is passed to
                            // ChildProcessLauncherUtils.init as such.
                            serviceExported = (coreLibPath != null);

                            ChildProcessLauncherUtils.init(dexPath, odexPath, coreLibPath, WebViewEntry.serviceExported,
                                    isIsolatedMode(), seccompEnabled);
                            // The fallback callback never saves the policy, so a service failure
                            // downgrades isolated mode only for this process.
                            ChildProcessLauncherUtils.setServiceFallbackCallback(() -> WebViewEntry.fallbackToNonIsolatedIfNeeded(false));

                            renderProcessEnabled = true;
                            // Speedup is considered only for isolated mode on API 24 or newer.
                            // Debug builds use the build flag and other builds the config key,
                            // which defaults to the current value.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isIsolatedMode()) {
                                if (UCBuild.ENABLE_RENDERER_DEBUG_LOG) {
                                    speedupEnabled = UCBuild.ENABLE_RENDER_SERVICE_SPEEDUP;
                                } else {
                                    speedupEnabled = getBoolConfig("ucm_multi_process_enable_service_speedup", speedupEnabled);
                                }
                            }
                            // With speedup, the render record is rewritten: 1 with seccomp and 11
                            // without it.
                            if (speedupEnabled) {
                                ServiceSetting s = MultiProcessStats.stats(0, true);
                                if (seccompEnabled) {
                                    s.mMulProcModeDesired = 1;
                                    s.mMulProcModeGot = 1;
                                } else {
                                    s.mMulProcModeDesired = 11;
                                    s.mMulProcModeGot = 11;
                                }
                            }

                            SDKLogger.ucMPLog(TAG, "multi process settings:\n"
                                    + " multi process mode: "
                                    + ((multiProcessMode == 1)
                                    ? "normal"
                                    : (multiProcessMode == 2
                                    ? "isolate" : "disable")) + "\n"
                                    + "   gpu process mode: " + modeName(gpuProcessMode) + "\n"
                                    + "     enable seccomp: " + seccompEnabled
                                    + ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isIsolatedMode())
                                    ? ("\n     should speedup: " + speedupEnabled) : "") + "\n"
                                    + "   service exported: " + serviceExported + "\n"
                                    + "     service config: " + ServiceConfig.describe() + "\n"
                                    + "       package name: " + packageName + "\n"
                                    + "           dex path: " + dexPath + "\n"
                                    + "          odex path: " + odexPath + "\n"
                                    + "      core lib path: " + coreLibPath + "\n"
                                    + "       app lib path: " + appContext.getApplicationInfo().nativeLibraryDir);

                            MultiProcessStats.afterSetupMultiMode(appContext);
                            ChildProcessLauncherUtils.setShouldSpeedup(speedupEnabled);
                            // Each status change is logged as new <- old before the old value is
                            // replaced.
                            ChildProcessLauncherUtils.setOnConnectionStatusUpdatedCallback(status -> {
                                SDKLogger.ucMPLog(TAG, "connection status changed: " + ChildProcessLauncherUtils.statusDesc(status)
                                        + " <- " + ChildProcessLauncherUtils.statusDesc(connectionStatus));
                                connectionStatus = status;
                            });
                            ChildProcessLauncherHelperImpl.a(ContextUtils.getApplicationContext(), speedupEnabled);
                        } else {
                            // The stats still get afterSetupMultiMode, so both branches end with
                            // the same MultiProcessStats step.
                            SDKLogger.ucMPLog(TAG, "multi process is disable");
                            MultiProcessStats.afterSetupMultiMode(appContext);
                        }
                    }
                }
            });

            // When StartupController is enabled, provider loading is both posted and called
            // directly here, and the time spent in the direct call is recorded as 200. Otherwise
            // it loads synchronously through initChromiumProvider.
            if (StartupController.isStartupEnabled()) {
                StartupStats.recordTime(320);
                StartupController.postTask(WebViewEntry::initChromiumProvider);
                AwBrowserProcess.e(getConfig("ucm_corelib_path"));
                long beginTime = StartupStats.currentTime();
                ChromiumProviderLoader.ensureLoaded();
                long cost = StartupStats.currentTime() - beginTime;
                StartupStats.recordTime(200, cost);
            }  else {
                initChromiumProvider();
            }
            // The Android Q setup is always posted and never run inline.
            StartupController.postTask(WebViewEntry::initAndroidQ);

            StartupController.onNativeLibraryLoaded();
        } catch (Throwable e1) {
            Log.e(TAG, "initCoreEngine failed", e1);
            throw new RuntimeException(e1);
        }
        Log.i(TAG, "initCoreEngine cost:" + (System.currentTimeMillis() - startTime));
    }

    /**
     * Null until a public entry point has received a non-null context.
     */
    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Stores the flag that initAndroidQ returns; true marks a fallback. A call made before
     * initAndroidQ has run makes that method skip its checks.
     */
    public static void setInitResult(boolean isFallback) {
        synchronized (initResultLock) {
            initResult = isFallback;
        }
    }

    public static void initCoreLauncherThread() {
        // StartupRunner.init runs before LauncherThread.b, and initCoreEngine calls this before
        // handing work to the launcher thread.
        try (du ignored = du.a("WebViewEntry.initCoreLauncherThread", 268)) {
            StartupRunner.init();
            LauncherThread.b();
        }
    }

    /**
     * A missing, empty or non-integer value gives defVal; for example "30" gives 30 and "abc"
     * gives the default.
     */
    private static int getIntConfig(String name, int defVal) {
        String val = getConfig(name);
        int result = defVal;
        if (!TextUtils.isEmpty(val)) {
            try {
                result = Integer.parseInt(val);
            } catch (Throwable e) {
                result = defVal;
            }
        }
        return result;
    }

    /**
     * Only a missing or empty value gives defVal. Any other text is true only for exactly "true"
     * or "1", so "TRUE" or "yes" give false even when defVal is true.
     */
    private static boolean getBoolConfig(String name, boolean defVal) {
        String val = getConfig(name);
        boolean result = defVal;
        if (!TextUtils.isEmpty(val)) {
            result = "true".equals(val) || "1".equals(val);
        }
        return result;
    }

    public static String getConfig(String name) {
        // Returns null both for a missing key and when no map has been stored.
        if (configParams != null) {
            return configParams.get(name);
        }
        return null;
    }

    public static void setHwAccelerated(boolean hwAccelerated) {
        UCBuild.IS_HW_ACCELERATED = hwAccelerated;
    }

    /**
     * Returns true, and records the requested mode with reason 11, when nativeLibraryDir or
     * dataDir matches the pattern and is deeper than 6 as MiscUtil.pathDepth measures.
     * nativeLibraryDir is tested first, so its path is the one logged.
     */
    private static boolean checkMultiOpenEnv(MultiProcessStats.Stats settings, int mode) {
        // [return true] no multi process:
        // 1. multi open
        // 2. nativeLibraryDir的目录长度超过的禁用的长度
        boolean onMultiOpenEnv = false;
        String path = null;
        ApplicationInfo appInfo = appContext.getApplicationInfo();

        do {
            // The pattern needs two slash-led path components with dotted names. For example,
            // "/data/data/com.host.app/virtual/com.example.app/lib" matches, while
            // "/data/user/0/com.example.app" has only one such component and does not.
            Pattern pattern = Pattern.compile(".+/(\\w+)(\\.\\w*)" +
                    "+.*" +
                    "/(\\w+)(\\.\\w*)+.*");
            path = appInfo.nativeLibraryDir;
            onMultiOpenEnv = pattern.matcher(path).matches();
            if (onMultiOpenEnv && MiscUtil.pathDepth(path) > 6) {
                break;
            }
            path = appInfo.dataDir;
            onMultiOpenEnv = pattern.matcher(path).matches();
            if (onMultiOpenEnv && MiscUtil.pathDepth(path) > 6) {
                break;
            }
            // Reached when neither path qualifies, including a match whose depth is 6 or less, so
            // the earlier match result is cleared.
            onMultiOpenEnv = false;
        } while (false);
        if (onMultiOpenEnv) {
            settings.mMulProcModeDesired = mode;
            settings.mWhyGotThisMode = 11;
            SDKLogger.ucMPLog(TAG, "on multi open env, disable multi process - " + path);
        }
        return onMultiOpenEnv;
    }

    /**
     * Any value outside 0..2, including -1, prints as "none".
     */
    public static String modeName(int mode) {
        switch (mode) {
            case 0:
                return "none";
            case 1:
                return "in process";
            case 2:
                return "full";
            default:
                return "none";
        }
    }

    private static boolean isValidMode(int mode) {
        // Accepts exactly 0, 1 and 2. Callers treat anything else as disabled or as a reason to
        // fall back.
        return mode >= 0
                && mode <= 2;
    }

    private static boolean isValidGpuMode(int mode) {
        // Same 0..2 range as isValidMode, kept separate for the GPU decision.
        return mode >= 0
            && mode <= 2;
    }
}
