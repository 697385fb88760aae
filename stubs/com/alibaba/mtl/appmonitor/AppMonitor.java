// Stand-in for the app-monitor analytics client: points are registered and commits are written to logcat, nothing is uploaded.
package com.alibaba.mtl.appmonitor;

import android.util.Log;

import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppMonitor {

    private static final String TAG = "AppMonitor";
    private static final Map<String, MeasureSet> REGISTERED = new ConcurrentHashMap<String, MeasureSet>();
    private static volatile boolean logEnabled = true;

    /** Whether commits are written to logcat. */
    public static void enableLog(boolean enabled) {
        logEnabled = enabled;
    }

    public static void register(String module, String monitorPoint, MeasureSet measures) {
        register(module, monitorPoint, measures, null, false);
    }

    public static void register(String module, String monitorPoint, MeasureSet measures, DimensionSet dimensions) {
        register(module, monitorPoint, measures, dimensions, false);
    }

    /**
     * Only the measure set is kept, under the key "module/monitorPoint". The dimensions and
     * isCommitDetail are dropped, unlike the real SDK, which registers them with the monitor
     * point.
     */
    public static void register(String module, String monitorPoint, MeasureSet measures, DimensionSet dimensions,
                                boolean isCommitDetail) {
        if (module != null && monitorPoint != null) {
            REGISTERED.put(module + "/" + monitorPoint, measures != null ? measures : MeasureSet.create());
        }
    }

    private static void log(String kind, String module, String monitorPoint, Object detail) {
        if (logEnabled && Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, kind + " " + module + "/" + monitorPoint + " " + detail);
        }
    }

    public static class Alarm {
        public static void commitSuccess(String module, String monitorPoint) {
            log("alarm success", module, monitorPoint, "");
        }

        public static void commitSuccess(String module, String monitorPoint, String arg) {
            log("alarm success", module, monitorPoint, arg);
        }

        public static void commitFail(String module, String monitorPoint, String errorCode, String errorMsg) {
            log("alarm fail", module, monitorPoint, errorCode + " " + errorMsg);
        }

        public static void commitFail(String module, String monitorPoint, String arg, String errorCode, String errorMsg) {
            log("alarm fail", module, monitorPoint, arg + " " + errorCode + " " + errorMsg);
        }
    }

    public static class Counter {
        public static void commit(String module, String monitorPoint, double value) {
            log("counter", module, monitorPoint, value);
        }

        public static void commit(String module, String monitorPoint, String arg, double value) {
            log("counter", module, monitorPoint, arg + " " + value);
        }
    }

    public static class Stat {
        private static final Map<String, Long> STARTED = new ConcurrentHashMap<String, Long>();

        public static void begin(String module, String monitorPoint, String measureName) {
            STARTED.put(module + "/" + monitorPoint + "/" + measureName, System.currentTimeMillis());
        }

        public static void end(String module, String monitorPoint, String measureName) {
            Long start = STARTED.remove(module + "/" + monitorPoint + "/" + measureName);
            if (start != null) {
                log("stat", module, monitorPoint, measureName + "=" + (System.currentTimeMillis() - start));
            }
        }

        public static void commit(String module, String monitorPoint, double value) {
            log("stat", module, monitorPoint, value);
        }

        public static void commit(String module, String monitorPoint, DimensionValueSet dimensionValues,
                                  double value) {
            log("stat", module, monitorPoint, dimensionValues + " " + value);
        }

        public static void commit(String module, String monitorPoint, DimensionValueSet dimensionValues,
                                  MeasureValueSet measureValues) {
            log("stat", module, monitorPoint, dimensionValues + " " + measureValues);
        }

        public static void commit(String module, String monitorPoint, String[] dimensionKeys, String[] dimensionValues,
                                  String[] measureKeys, String[] measureValues) {
            log("stat", module, monitorPoint, java.util.Arrays.toString(dimensionKeys) + "=" + java.util.Arrays.toString(dimensionValues)
                    + " " + java.util.Arrays.toString(measureKeys) + "=" + java.util.Arrays.toString(measureValues));
        }
    }
}
