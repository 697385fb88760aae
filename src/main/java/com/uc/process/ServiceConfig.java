/*
 * Holds process-wide multi-process launch settings as static fields. Range-checked setters keep
 * the timeouts within limits, and global settings are pulled in on native request or once per
 * process. The config group "u4sdk_svc" also stores a core stamp, a retry count and a forbidden
 * time. checkCoreStamp uses these to decide whether multi-process mode is tried again, either
 * after the core stamp changes or once a day after recordForbiddenTime first wrote a time.
 */
package com.uc.process;

import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import org.chromium.base.annotations.CalledByNativeUC;
import org.chromium.base.global_settings.GlobalSettings;
import org.chromium.base.process_launcher.MultiProcessStats;
import org.chromium.base.utils.AsyncSharedPreferences;
import org.chromium.base.utils.MiscUtil;

public class ServiceConfig {
    private static final String GROUP = "u4sdk_svc";
    private static int gpuWarmUpTime = 3000;
    public static boolean disableFallback = false;
    public static int fallbackStartupTimeout = 5000;
    public static int startupTimeout = 5000;
    private static int gpuProcInitTimeout = 20000;
    private static boolean preStartupEnabled = true;
    private static boolean aloneLauncherThread = true;
    private static boolean gpuInfoCacheEnabled = true;
    /**
     * This makes syncAloneLauncherThread take effect once per process, even with concurrent
     * callers.
     */
    private static final AtomicBoolean launcherThreadSynced = new AtomicBoolean(false);
    public static boolean retryPending = false;
    public static boolean retryAfterForbidden = false;

    public static String describe() {
        return String.format(Locale.getDefault(),
                "disable fallback: %b, ALT: %b, startup timeout: %d/%d, gpu warm up time: %d, gpu proc init timeout: %d",
                disableFallback, aloneLauncherThread, startupTimeout, fallbackStartupTimeout, gpuWarmUpTime, gpuProcInitTimeout);
    }

    public static int getGpuWarmUpTime() {
        return gpuWarmUpTime;
    }

    public static boolean isDisableFallback() {
        return disableFallback;
    }

    /**
     * Values outside 3000 to 20000, inclusive, are ignored, and the previous timeout stays.
     */
    public static void setStartupTimeout(int value) {
        if (value >= 3000 && value <= 20000) {
            startupTimeout = value;
        }
    }

    public static void checkCoreStamp() {
        boolean needRetry = false;
        int retry = 0;
        final String defaultValue = "210401185030";
        final String value = MiscUtil.getConfig(GROUP, "core_stamp", "");
        // A stored stamp that is empty does not trigger a retry; only a stored stamp that differs
        // from the built-in one does.
        if (!TextUtils.isEmpty(value) && !value.equals(defaultValue)) {
            retryPending = true;
            needRetry = true;
            SandboxLog.writeLog(Log.WARN, "ServiceConfig", String.format(
                    ".\n. time to retry multi process(core timestamp changed - %s <- %s)\n.",
                    defaultValue, value), null);
        }

        if (!needRetry) {
            retry = MiscUtil.getConfig(GROUP, "retry", 0);
            // The forbidden-time path runs only while the stored retry count is zero or less.
            // After one granted retry writes 1, it stays closed until a stamp change clears the
            // group.
            if (retry <= 0) {
                int now = (int) (System.currentTimeMillis() / 1000);
                int forbiddenTime = MiscUtil.getConfig(GROUP, "forbidden_time", 0);
                // The first check with no stored time starts the one-day clock at the present
                // moment.
                if (forbiddenTime == 0) {
                    MiscUtil.setConfig(GROUP, "forbidden_time", now);
                    forbiddenTime = now;
                }
                // The time is in seconds and must exceed 86400. For example, forbidden_time 1000
                // with now 87401 gives 86401, which allows a retry.
                if (now - forbiddenTime > 24 * 60 * 60) {
                    // forbidden time >= 1 day, retry
                    needRetry = true;
                    retryAfterForbidden = true;
                    SandboxLog.writeLog(Log.WARN, "ServiceConfig",
                            ".\n. time to retry multi process(forbidden time >= 1 day)\n.", null);
                }
            }
        }

        if (needRetry) {
            try {
                // Clearing the whole group also removes forbidden_time, and the current stamp is
                // written back so the stamp check does not fire again.
                MiscUtil.clearConfig(GROUP);
                MiscUtil.setConfig(GROUP, "core_stamp", defaultValue);
                if (retryAfterForbidden) {
                    // record how many times a retry was granted
                    MiscUtil.setConfig(GROUP, "retry", retry + 1);
                }
            } catch (Throwable tr) {
                SandboxLog.logErrorWithThrowable("ServiceConfig", "clear config failure", tr);
            }
        }
    }

    public static void loadAloneLauncherThread() {
        // The persisted value wins, and the current field value is used only when nothing is
        // stored.
        aloneLauncherThread = AsyncSharedPreferences.getConfig(GROUP, "AloneLauncherThread", aloneLauncherThread);
    }

    public static void syncAloneLauncherThread() {
        if (launcherThreadSynced.getAndSet(true)) {
            return;
        }

        final int value = GlobalSettings.getInstance().getAloneLauncherThread();
        // Only the global values 0 and 1 count. Any other value, or one that already matches,
        // leaves the field, the stored value and the pre-startup settings unchanged.
        if ((value != 0 && value != 1) || (aloneLauncherThread == (value == 1))) {
            return;
        }

        aloneLauncherThread = (value == 1);
        AsyncSharedPreferences.setConfig(GROUP, "AloneLauncherThread", aloneLauncherThread);
        // After a change is persisted, the pre-startup setting is rebuilt and applied again so the
        // glue follows the new threading choice.
        PreStartupGlue.applySettings(MultiProcessStats.Stats.getPreStartupSetting(true));
    }

    @CalledByNativeUC
    private static int getGpuProcInitTimeout() {
        // Each native query refreshes the value from global settings first. If the global value
        // fails the setter's checks, the last accepted timeout is returned.
        setGpuProcInitTimeout(GlobalSettings.getInstance().getGpuProcInitTimeout());
        return gpuProcInitTimeout;
    }

    public static boolean isAloneLauncherThread() {
        return aloneLauncherThread;
    }

    public static boolean isPreStartupEnabled() {
        return preStartupEnabled;
    }

    @CalledByNativeUC
    private static boolean isGpuInfoCacheEnable() {
        final int value = GlobalSettings.getInstance().getGPUInfoCache();
        // As with the launcher thread setting, a global value other than 0 or 1 keeps the current
        // flag.
        if ((value == 0 || value == 1) && (gpuInfoCacheEnabled != (value == 1))) {
            gpuInfoCacheEnabled = (value == 1);
        }
        return gpuInfoCacheEnabled;
    }

    public static void setGpuProcInitTimeout(int value) {
        if (value <= 0) {
            return;
        }
        if (value < 100) {
            // Small values are scaled by 1000. For example, 15 becomes 15000 and is accepted,
            // while 5 becomes 5000 and is then rejected by the 10000 to 30000 range below.
            value = value * 1000;
        }
        if (value >= 10000 && value <= 30000 && gpuProcInitTimeout != value) {
            gpuProcInitTimeout = value;
        }
    }

    public static void setFallbackStartupTimeout(int value) {
        if (value >= 3000 && value <= 20000) {
            fallbackStartupTimeout = value;
        }
    }

    public static void setPreStartupEnabled(boolean value) {
        preStartupEnabled = value;
    }

    public static void setAloneLauncherThread(boolean value) {
        aloneLauncherThread = value;
    }

    public static boolean isMultiProcessActive() {
        ServiceSetting settings = MultiProcessStats.activityRenderStats();
        // Multi-process counts as active if the activity's render stats report any positive mode,
        // or if the stats for type 1 report mode 2.
        boolean result = settings != null && settings.mMulProcModeGot > 0;
        if (!result) {
            settings = MultiProcessStats.stats(1);
            result = settings != null && settings.mMulProcModeGot == 2;
        }
        return result;
    }

    public static void setGpuInfoCacheEnabled(boolean value) {
        gpuInfoCacheEnabled = value;
    }

    public static void setGpuWarmUpTime(int value) {
        // Only an upper limit is checked here, so zero or negative warm-up times are stored as
        // they are.
        if (value <= 20000) {
            gpuWarmUpTime = value;
        }
    }

    public static void setDisableFallback(boolean value) {
        disableFallback = value;
    }

    public static void recordForbiddenTime(String processType, int threadNo) {
        boolean record = false;
        // Only "lsc", "bfc" and "sgc" with threadNo 3 or more record a time, and every other
        // process type string is ignored.
        switch (processType) {
            case "lsc":
                if (threadNo >= 3) {
                    record = true;
                }
                break;
            case "bfc":
                if (threadNo >= 3) {
                    record = true;
                }
                break;
            case "sgc":
                if (threadNo >= 3) {
                    record = true;
                }
                break;
        }
        if (!record) {
            return;
        }

        int forbiddenTime = MiscUtil.getConfig(GROUP, "forbidden_time", 0);
        // An existing time is never overwritten, so checkCoreStamp measures its day from the first
        // recorded failure.
        if (forbiddenTime == 0) {
            MiscUtil.setConfig(GROUP, "forbidden_time", (int) (System.currentTimeMillis() / 1000));
        }
    }
}
