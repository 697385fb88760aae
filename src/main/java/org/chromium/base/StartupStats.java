/*
 * Collects startup timings. recordTime keeps two types locally as wall-clock millisecond strings
 * in a concurrent map and forwards every other type to the host through StartupUtil.call, which
 * does nothing without a bridge. commitStartupPerformanceStats merges those local times into the
 * caller's addon map before handing everything to StartupStatsCommitter.
 */
package org.chromium.base;

import android.os.SystemClock;
import android.webkit.ValueCallback;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.chromium.base.annotations.CalledByNativeUC;
import org.chromium.base.annotations.JNINamespace;

/**
  * A helper class to commit startup performance stats.
  */
@JNINamespace("base::uc")
public class StartupStats {
    private static final boolean ENABLE = true;
    /**
     * Keys are type numbers as decimal strings, e.g. "542", and values are millisecond timestamps;
     * the concurrent map lets putAll iterate while other threads record.
     */
    private static ConcurrentHashMap<String, String> sTimes = new ConcurrentHashMap<String, String>();

    public static void commitStartupPerformanceStats(String pageUrl, long pageLoadStartup,
            long loadStartupOnUI, long loadStartupOnServiceWorker, HashMap addon,
            ValueCallback<String> uploadListener) {
        // With a null addon the local times are left out of the commit.
        if (addon != null) {
            addon.putAll(sTimes);
        }
        StartupStatsCommitter.commit(pageUrl, pageLoadStartup, loadStartupOnUI,
                loadStartupOnServiceWorker, addon, uploadListener);
    }

    public static void commitStartupStats() {
        StartupStatsCommitter.commit(null, null);
    }

    public static long currentTime() {
        return System.currentTimeMillis();
    }

    public static long elapsedRealtime() {
        return SystemClock.elapsedRealtime();
    }

    public static void onServiceWorkerShouldInterceptRequest(String url) {
        StartupStatsCommitter.onServiceWorkerShouldInterceptRequest(url);
    }

    @CalledByNativeUC
    public static void recordTime(int type) {
        // types 542 and 543 are kept locally, all others go to the host sdk
        if (type == 542 || type == 543){
            // A repeated type overwrites its earlier entry, so only the latest time is kept.
            sTimes.put(String.valueOf(type), String.valueOf(currentTime()));
        }else {
            StartupUtil.call(9102, new Object [] {type});
        }
    }

    /**
     * Records a startup time with an explicit timestamp.
     *
     * @param type
     * @param time
     */
    public static void recordTime(int type, long time) {
        // Always forwards, even for the two types the one-argument form keeps locally, sending the
        // time as a string.
        StartupUtil.call(9102, new Object [] {type, String.valueOf(time)});
    }
}
