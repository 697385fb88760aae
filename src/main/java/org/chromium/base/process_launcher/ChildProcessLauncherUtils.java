/*
 * Holds process-wide static settings and status for launching child service processes, plus
 * helpers that check manifest metadata and native library files. init stores the dex, odex and
 * library paths and the exported, isolated and seccomp flags that the getters later return. The
 * isolation flag can change afterwards through setIsIsolated or fallbackToNoIsolatedTemporarily.
 * setConnectionStatus and notifyWarmUpStatus pass status changes to a single registered callback
 * each. The metadata checks read the application's manifest meta-data through PackageManager and
 * confirm that the named service components exist, while coreEnvValid and coreEnvAssert confirm
 * that the configured files exist on disk.
 */
package org.chromium.base.process_launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOError;

import org.chromium.base.SDKLogger;
import org.chromium.base.UCBuild;
import org.chromium.base.library_loader.NativeLibraries;

public class ChildProcessLauncherUtils {

    /**
     * Status values passed to notifyWarmUpStatus; its log prints any value other than
     * SANDBOXED_ACTIVED as SANDBOXED_READY_ACTIVE.
     */
    public static final int SANDBOXED_READY_ACTIVE = 0;
    public static final int SANDBOXED_ACTIVED = 1;

    public static final String STATIC_WEBVIEW_URL = "about:blank?static";
    // Metadata key used for storing the name of the sandboxed service.
    private static final String SANDBOXED_SERVICES_NAME_KEY =
            "org.chromium.content.browser.SANDBOXED_SERVICES_NAME";
    /**
     * Meta-data key read by getClassNameOfService when sandboxed is false;
     * SANDBOXED_SERVICES_NAME_KEY is read when it is true.
     */
    public static final String SANDBOXED_PRIVILEGED_SERVICES_NAME_KEY =
            "org.chromium.content.browser.SANDBOXED_PRIVILEGED_SERVICES_NAME";

    public static final String NUM_PRIVILEGED_SERVICES_KEY =
            "org.chromium.content.browser.NUM_SANDBOXED_SERVICES";

    // A key for storing the number of warm up child process services
    public static final String NUM_WARMUP_SERVICES_KEY =
            "org.chromium.content.browser.NUM_WARMUP_SERVICES";

    /**
     * Default privileged class name that serviceMetadataValid uses when the manifest gives none.
     */
    private static final String PRIVILEGED_SERVICES_NAME = "org.chromium.content.app.PrivilegedProcessService";
    // The fully qualified name of the sandboxed service class.
    public static final String SANDBOXED_SERVICES_NAME = "org.chromium.content.app.SandboxedProcessService";

    /**
     * Meta-data int read by serviceMetadataAvalibleForGpuProcess; a missing or negative value
     * makes that check fail.
     */
    public static final String NUM_GPU_SERVICES_KEY =
            "org.chromium.content.browser.NUM_GPU_SERVICES";

    public static final String GPU_SERVICES_NAME_KEY =
            "org.chromium.content.browser.GPU_SERVICES_NAME";

    /**
     * Read and written only through setShouldSpeedup and shouldSpeedup; defaults to false.
     */
    private static boolean sShouldSpeedUp;

    private static final String LOG_TAG = "ChildProcLU";

    /**
     * Set by init or setIsIsolated, and cleared by fallbackToNoIsolatedTemporarily.
     */
    private static boolean sIsIsolated; // isolated process or not
    private static boolean sIsExported;
    private static String sDexPath;
    private static String sOdexPath;
    private static String sInnerCoreLibPath;
    private static boolean sSeccompEnable;

    public interface NotifyWarmUpStatusCallback {
        void onNotifyWarmUpStatus(int status);
    }

    public enum ConnectionStatus {
        BOUNDED_NONE,
        BOUNDED_SPEEDUP,
        BOUNDED_NORMAL
    }

    public interface OnConnectionStatusUpdatedCallback {
        void onConnectionStatusUpdated(ConnectionStatus status);
    }

    /**
     * Starts as BOUNDED_NONE until setConnectionStatus is first called; each set replaces the
     * previous value.
     */
    private static ConnectionStatus sConnectionStatus = ConnectionStatus.BOUNDED_NONE;
    private static NotifyWarmUpStatusCallback sNotifyWarmUpStatusCallback = null;
    private static OnConnectionStatusUpdatedCallback sOnConnectionStatusUpdatedCallback = null;

    public static void setNotifyWarmUpStatusCallback(
            NotifyWarmUpStatusCallback notifyWarmUpStatusCallback) {
        sNotifyWarmUpStatusCallback = notifyWarmUpStatusCallback;
    }

    public static void setOnConnectionStatusUpdatedCallback(
            OnConnectionStatusUpdatedCallback onConnectionStatusUpdatedCallback) {
        sOnConnectionStatusUpdatedCallback = onConnectionStatusUpdatedCallback;
    }

    /**
     * Stores the status before calling the callback, so a getConnectionStatus call made inside the
     * callback already sees the new value.
     */
    public static void setConnectionStatus(ConnectionStatus connectionStatus) {
        SDKLogger.ucMPLog(LOG_TAG, "setConnectionStatus, status: "
                + ConnectionStatusToString(connectionStatus));
        sConnectionStatus = connectionStatus;
        if (sOnConnectionStatusUpdatedCallback != null) {
            sOnConnectionStatusUpdatedCallback.onConnectionStatusUpdated(connectionStatus);
        }
    }

    public static ConnectionStatus getConnectionStatus() {
        return sConnectionStatus;
    }

    /**
     * The callback fires at most once per registration: after the first notification it is set to
     * null, and later calls only log until setNotifyWarmUpStatusCallback is called again.
     */
    public static void notifyWarmUpStatus(int status) {
        SDKLogger.ucMPLog(LOG_TAG, "notifyWarmUpStatus, status: "
                + (status == SANDBOXED_ACTIVED ? "SANDBOXED_ACTIVED" : "SANDBOXED_READY_ACTIVE"));
        if (sNotifyWarmUpStatusCallback != null) {
            sNotifyWarmUpStatusCallback.onNotifyWarmUpStatus(status);
            sNotifyWarmUpStatusCallback = null;
        }
    }

    /**
     * Returns an empty string for null so it can be concatenated into log messages.
     */
    public static String ConnectionStatusToString(ConnectionStatus connectionStatus) {
        if (connectionStatus == null) {
            return "";
        }
        switch (connectionStatus) {
            case BOUNDED_NONE:
                return "BOUNDED_NONE";
            case BOUNDED_NORMAL:
                return "BOUNDED_NORMAL";
            case BOUNDED_SPEEDUP:
                return "BOUNDED_SPEEDUP";
            default:
                return "";
        }
    }

    /**
     * Paths may be null or empty; coreEnvAssert and getFullLibraryPath treat both as unset.
     */
    public static void init(String dexPath, String odexPath, String innerCoreLibPath, boolean isExported, boolean isolated, boolean seccomp) {
        sDexPath = dexPath;
        sOdexPath = odexPath;
        sInnerCoreLibPath = innerCoreLibPath;
        sIsExported = isExported;
        sIsIsolated = isolated;
        sSeccompEnable = seccomp;
    }

    public static boolean isIsolated() {
        return sIsIsolated;
    }

    public static void setIsIsolated(boolean isolated) {
        sIsIsolated = isolated;
    }

    public static boolean isExported() {
        return sIsExported;
    }

    public static String getDexPath() {
        return sDexPath;
    }

    public static String getOdexPath() {
        return sOdexPath;
    }

    public static String getInnerCoreLibPath() {
        return sInnerCoreLibPath;
    }

    public static boolean seccompEnable() {
        return sSeccompEnable;
    }

    public static void setShouldSpeedup(boolean flag) {
        sShouldSpeedUp = flag;
    }

    public static boolean shouldSpeedup() {
        return sShouldSpeedUp;
    }

    /**
     * Any status other than SPEEDUP or NORMAL, including null and BOUNDED_NONE, is described as
     * "none".
     */
    public static String statusDesc(ConnectionStatus status) {
        if(ConnectionStatus.BOUNDED_SPEEDUP == status) {
            return "speedup";
        }
        else if(ConnectionStatus.BOUNDED_NORMAL == status) {
            return "normal";
        }
        else {
            return "none";
        }
    }

    public static String getMainSoName() {
        return sMainSoName;
    }

    /**
     * Checks the privileged service first and then the sandboxed one, returning false on the first
     * failure. For each, it takes the class name from meta-data or falls back to the matching
     * default. It then requires a component named that class plus the digit 0, for example
     * SANDBOXED_SERVICES_NAME + "0". Any Throwable, including the RuntimeException from
     * getClassNameOfService, is logged and turned into false.
     */
    public static boolean serviceMetadataValid(Context context) {
         try {
            String packageName = context.getPackageName();
            for (boolean sandbox : new Boolean[] { false, true }) {
                String className;
                className = ChildProcessLauncherUtils.getClassNameOfService(context, packageName, sandbox);
                if (TextUtils.isEmpty(className)) {
                    className = sandbox ? SANDBOXED_SERVICES_NAME : PRIVILEGED_SERVICES_NAME;
                }
                context.getPackageManager().getServiceInfo(new ComponentName(packageName, className + 0), 0);
            }
        }
        catch (Throwable e) {
            SDKLogger.ucMPLog(LOG_TAG, "check service metadata exception: " + e);
            return false;
        }
        return true;
     }

    /**
     * Passes only if the application meta-data exists, holds a non-negative GPU service count,
     * names a GPU service class, and that class with "0" appended is a registered service
     * component. A count of 0 passes, because only negative values fail.
     */
    public static boolean serviceMetadataAvalibleForGpuProcess(Context context) {
        String packageName = context.getPackageName();
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo appInfo;
        String serviceName;
        try {
            appInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            if (appInfo.metaData == null) {
                SDKLogger.ucGpuLog("can not get application info metadata, package: " + packageName);
                return false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            SDKLogger.ucGpuLog("can not get application info, package: " + packageName);
            return false;
        }
        int numGpuServices = -1;
        if (appInfo.metaData != null) {
            numGpuServices = appInfo.metaData.getInt(NUM_GPU_SERVICES_KEY, -1);
        }

        if (numGpuServices < 0) {
            SDKLogger.ucGpuLog("cannot use gpu process, for service number < 0");
            return false;
        }
         serviceName = ((appInfo.metaData != null)
                        ? appInfo.metaData.getString(GPU_SERVICES_NAME_KEY) : null);
        if (serviceName == null) {
            SDKLogger.ucGpuLog("can not find service metadata: " + GPU_SERVICES_NAME_KEY);
            return false;
        }
        try {
            ComponentName componentName = new ComponentName(packageName, serviceName + 0);
            packageManager.getServiceInfo(componentName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            SDKLogger.ucGpuLog(" Illegal meta data value: the child service doesn't exist, package: "
                    + packageName + ", service: " + serviceName);
            return false;
        }
        SDKLogger.ucGpuLog("serviceName: " + serviceName);
        return true;
    }
    /**
     * Unlike the GPU availability check, a missing package throws a RuntimeException here instead
     * of returning false; the result is null when there is no meta-data or no name entry.
     */
    public static String getClassNameOfGpuService(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo appInfo;
        String serviceName;
        try {
            appInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get application info.");
        }

        serviceName = ((appInfo.metaData != null)
                        ? appInfo.metaData.getString(GPU_SERVICES_NAME_KEY) : null);
        SDKLogger.ucGpuLog("serviceName: " + serviceName);
        return serviceName;
     }

    /**
     * Bundle.getString returns null for an absent key, so the result is null both when there is no
     * meta-data and when the selected key is missing.
     */
    public static String getClassNameOfService(Context context, String packageName, boolean sandboxed) {
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo appInfo;
        String serviceName;
        try {
            appInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get application info.");
        }

        if (appInfo.metaData != null) {
            serviceName = sandboxed
                    ? appInfo.metaData.getString(ChildProcessLauncherUtils.SANDBOXED_SERVICES_NAME_KEY)
                    : appInfo.metaData.getString(ChildProcessLauncherUtils.SANDBOXED_PRIVILEGED_SERVICES_NAME_KEY);

        }
        else {
            serviceName = null;
        }
        return serviceName;
    }

    public static boolean coreEnvValid(String funcName, String dexPath, String odexPath, String libPath) {
        return coreEnvAssert(funcName, dexPath, odexPath, libPath, false);
    }

    /**
     * Checks dex, odex, then the main library file, in that order, and stops at the first missing
     * one. Empty paths are skipped. An exception while checking counts as missing. With
     * assertExist the failure becomes an IOError wrapping FileNotFoundException; otherwise it
     * returns false.
     */
    public static boolean coreEnvAssert(String funcName, String dexPath, String odexPath, String libPath, boolean assertExist) {
        // test, do not verify if all paths are empty
        if (TextUtils.isEmpty(dexPath) && TextUtils.isEmpty(odexPath) && TextUtils.isEmpty(libPath)) {
            SDKLogger.ucMPLog(funcName, "dex, odex and inner core so path is empty");
            return true;
        }

        // Turns the directory into the main library file path, adding a separator only when one is
        // missing: "/data/lib" and "/data/lib/" both become "/data/lib/libwebviewuc.so".
        if (!TextUtils.isEmpty(libPath)) {
            libPath = (libPath.endsWith("/")) ? (libPath + ChildProcessLauncherUtils.getFullLibraryName(ChildProcessLauncherUtils.getMainSoName())) : (libPath + File.separator + ChildProcessLauncherUtils.getFullLibraryName(ChildProcessLauncherUtils.getMainSoName()));
        }
        for (String path : new String[]{dexPath, odexPath, libPath}) {
            if (!TextUtils.isEmpty(path)) {
                if (UCBuild.ENABLE_RENDERER_DEBUG_LOG) {
                    SDKLogger.ucMPLog(funcName, "test " + path);
                }
                String errorMsg = null;
                try {
                    File file = new File(path);
                    if (!file.exists()) {
                        errorMsg = "file not exists(" + path + ")";
                    }
                } catch (Throwable e) {
                    errorMsg = "check file exists exception(" + path + ") " + e;
                }
                if (errorMsg != null) {
                    if (assertExist) {
                        SDKLogger.ucMPLog(funcName, errorMsg);
                        throw new IOError(new FileNotFoundException(errorMsg));
                    } else {
                        SDKLogger.ucMPLog(funcName, "disable multi process - " + errorMsg);
                        return false;
                    }
                }
            }
        }
        return true;
    }

    public static interface ServiceFallbackCallback {
        public void onServiceLaunchTimeout();
    }
    /**
     * Stays null until setServiceFallbackCallback is called; fallbackToNoIsolatedTemporarily calls
     * it without checking.
     */
    private static ServiceFallbackCallback sServiceFallbackCallback = null;
    public static void setServiceFallbackCallback(ServiceFallbackCallback serviceFallbackCallback) {
        sServiceFallbackCallback = serviceFallbackCallback;
    }
    /**
     * Clears the isolation flag before calling the callback, so isIsolated already returns false
     * inside onServiceLaunchTimeout.
     */
    public static void fallbackToNoIsolatedTemporarily() {
        sIsIsolated = false;
        sServiceFallbackCallback.onServiceLaunchTimeout();
    }

    /**
     * Uses the inner core library directory when set, otherwise the app's nativeLibraryDir, and
     * always adds one separator: dir "/a" with libName "foo" gives "/a/libfoo.so".
     */
    public static String getFullLibraryPath(Context context, String libName) {
        String dir = sInnerCoreLibPath;
        if (TextUtils.isEmpty(dir)) {
            dir = context.getApplicationInfo().nativeLibraryDir;
        }
        return new StringBuilder(dir).append(File.separator).append(getFullLibraryName(libName)).toString();
    }

    public static String getFullLibraryName(String libName) {
        return "lib" + libName + ".so";
    }

    /**
     * Returns a new array parallel to NativeLibraries.LIBRARIES, with each short name wrapped as
     * lib<name>.so.
     */
    public static String[] getFullNamesForNativeLibraries() {
        String[] librariesWithFullPath = new String[NativeLibraries.LIBRARIES.length];
        for (int i = 0; i < librariesWithFullPath.length; i++) {
            librariesWithFullPath[i] = getFullLibraryName(NativeLibraries.LIBRARIES[i]);
        }
        return librariesWithFullPath;
    }

    /**
     * True if any library name contains one of the three listed substrings; an empty library list
     * gives false.
     */
    public static boolean supportMultiSharedSo() {
        for (String library : NativeLibraries.LIBRARIES) {
            if (library.contains("v8uc") ||
            library.contains("missile") ||
            library.contains("libpng_private")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Because this is a compile-time constant, getMainSoName can refer to it even though it is
     * declared after the methods.
     */
    private static final String sMainSoName = "webviewuc";
}
