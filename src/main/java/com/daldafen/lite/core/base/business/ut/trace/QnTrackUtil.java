/*
 * Wraps the UT analytics and AppMonitor SDKs. initUTAnalytics configures UT with a version,
 * channel and signing key. registerMonitor declares a monitor's measures and dimensions from the
 * app's own wrapper types. commitStat sends one record by copying plain maps into the SDK's value
 * sets. The names registered for a monitor are the keys that commitStat's maps fill for the same
 * module and monitor.
 */
package com.daldafen.lite.core.base.business.ut.trace;

import android.app.Application;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.ut.mini.IUTApplication;
import com.ut.mini.UTAnalytics;
import com.ut.mini.core.sign.IUTRequestAuthentication;
import com.ut.mini.core.sign.UTSecuritySDKRequestAuthentication;
import com.ut.mini.crashhandler.IUTCrashCaughtListner;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 *
 * 无线侧埋点数据
 *
 */
public class QnTrackUtil {
    private static HashSet<String> monitorPoints = new HashSet<>();
    private static HashSet<String> counterPoints = new HashSet<>();
    private static HashMap<String, String> pageSpm = new HashMap<>();

    public static void initUTAnalytics(Application application, final String appVersion,
                                       final String channel,
                                       final String publicKey) {
        // Each callback returns a constant or a captured argument: UT logging is off, the crash
        // handler is disabled with no crash listener, and requests are signed by a
        // UTSecuritySDKRequestAuthentication built from publicKey on each call.
        UTAnalytics.getInstance().setAppApplicationInstance(application, new IUTApplication() {
            @Override
            public boolean isUTLogEnable() {
                return false;
            }

            @Override
            public String getUTAppVersion() {
                return appVersion;
            }

            @Override
            public String getUTChannel() {
                return channel;
            }

            @Override
            public IUTRequestAuthentication getUTRequestAuthInstance() {
                return new UTSecuritySDKRequestAuthentication(publicKey);
            }

            @Override
            public boolean isAliyunOsSystem() {
                return false;
            }

            @Override
            public boolean isUTCrashHandlerDisable() {
                return true;
            }

            @Override
            public IUTCrashCaughtListner getUTCrashCraughtListener() {
                return null;
            }
        });
    }

    public static void commitStat(String module, String monitor, Map<String, String> dimValues, Map<String, Double> mesValues) {
        // A null or empty dimValues gives an empty dimension set rather than an error, and the
        // same holds for mesValues below.
        DimensionValueSet dimensionSet = DimensionValueSet.create();
        if (dimValues != null && dimValues.size() > 0) {
            for (Map.Entry<String, String> entry : dimValues.entrySet()) {
                dimensionSet.setValue(entry.getKey(), entry.getValue());
            }
        }
        MeasureValueSet measureSet = MeasureValueSet.create();
        if (mesValues != null && mesValues.size() > 0) {
            for (Map.Entry<String, Double> entry : mesValues.entrySet()) {
                // Unboxing means a null Double value in mesValues throws NullPointerException.
                measureSet.setValue(entry.getKey(), entry.getValue().doubleValue());
            }
        }
        AppMonitor.Stat.commit(module, monitor, dimensionSet, measureSet);
    }

    public static void registerMonitor(final String trackerName, final String monitorName,
                                       List<QNTrackMeasure> measures, QNTrackDimensionSet dimensionSet) {
        // Both measures and dimensionSet must be non-null, since their sizes are read directly;
        // empty ones register an empty set.
        int measureCount = measures.size();
        MeasureSet aliMeasureSet = MeasureSet.create();
        if (measureCount >= 1) {
            for (QNTrackMeasure measure : measures) {
                // QNTrackMeasure extends Measure, so each one is added to the SDK set as is, in
                // list order.
                aliMeasureSet.addMeasure(measure);
            }
        }
        int dimensionCount = dimensionSet.dimensions.size();
        DimensionSet aliDimensionSet = DimensionSet.create();
        if (dimensionCount > 0) {
            for (QNTrackDimension dimension : dimensionSet.dimensions) {
                aliDimensionSet.addDimension(dimension);
            }
        }
        // Registers trackerName as the module and monitorName as the monitor point, the same pair
        // that commitStat later passes as module and monitor.
        AppMonitor.register(trackerName, monitorName, aliMeasureSet, aliDimensionSet);
    }
}
