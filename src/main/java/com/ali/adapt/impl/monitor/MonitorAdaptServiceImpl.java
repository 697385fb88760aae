/*
 * Forwards monitoring and page-tracking calls to the AppMonitor and UTAnalytics SDKs, and keeps no
 * state between calls. Most methods pass their arguments straight through. commitKeyBizTrace is
 * the exception: it turns two string maps into a one-row stat table, and updatePageName drops
 * calls that have no page or no name. The properties and usm maps taken by commitCount, commitFail
 * and commitSuccess are not forwarded.
 */
package com.ali.adapt.impl.monitor;

import android.text.TextUtils;

import com.ali.adapt.api.monitor.AliMonitorAdaptService;
import com.ali.adapt.api.monitor.AliMonitorBehavior;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.AppMonitorStatTable;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.ut.mini.UTAnalytics;

import java.util.Map;
import java.util.Set;

public class MonitorAdaptServiceImpl implements AliMonitorAdaptService {

    @Override
    public void commitCount(String module, String monitorPoint, String counterName, double delta, Map<String, String> properties) {
        AppMonitor.Counter.commit(module, monitorPoint, counterName, delta);
    }

    @Override
    public void commitFail(String module, String monitorPoint, String errorCode, String errorMsg, String properties, Map<String, String> usm) {
        AppMonitor.Alarm.commitFail(module, monitorPoint, errorCode, errorMsg, properties);
    }

    @Override
    public void commitKeyBizTrace(String page, String key, Map<String, String> statistics, Map<String, String> extras) {
        // Builds a stat table keyed by page and key whose columns come from the two maps:
        // statistics keys become dimensions and extras keys become measures.
        AppMonitorStatTable table = new AppMonitorStatTable(page, key);

        DimensionSet dimensionSet = DimensionSet.create();
        DimensionValueSet dimensionValueSet = DimensionValueSet.create();

        // A null map just leaves its set empty, and the table is still registered and updated.
        if (statistics != null) {
            Set<Map.Entry<String, String>> statisticsSet = statistics.entrySet();
            for (Map.Entry<String, String> entry : statisticsSet) {
                String entryKey = entry.getKey();
                // Each key is added as a dimension and given its value in the same pass, so the
                // two sets always hold the same keys.
                dimensionSet.addDimension(entryKey);
                dimensionValueSet.setValue(entryKey, entry.getValue());
            }
        }

        MeasureSet measureSet = MeasureSet.create();
        MeasureValueSet measureValueSet = MeasureValueSet.create();

        if (extras != null) {
            Set<Map.Entry<String, String>> extrasSet = extras.entrySet();
            for (Map.Entry<String, String> entry : extrasSet) {
                String entryKey = entry.getKey();
                measureSet.addMeasure(entryKey);
                // Measure values must parse as doubles. An extras entry of "12.5" becomes 12.5,
                // while a non-numeric or null value throws from Double.valueOf before the table is
                // touched.
                measureValueSet.setValue(entryKey, Double.valueOf(entry.getValue()));
            }
        }

        // Columns are registered before the row is written, and update then fills them with the
        // value sets built above.
        table.registerRowAndColumn(dimensionSet, measureSet, false);
        table.update(dimensionValueSet, measureValueSet);
    }

    @Override
    public void commitSuccess(String module, String monitorPoint, String errorMsg, Map<String, String> usm) {
        AppMonitor.Alarm.commitSuccess(module, monitorPoint, errorMsg);
    }

    @Override
    public void event(String eventName, AliMonitorBehavior behavior) {
        behavior.perform();
        // event reporting is not available here; always fails
        throw null;
    }

    @Override
    public void pageAppear(Object page) {
        UTAnalytics.getInstance().getDefaultTracker().pageAppear(page);
    }

    @Override
    public void pageDisAppear(Object page) {
        UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(page);
    }

    @Override
    public void updateNextPageProperties(Map<String, String> nextPageProperties) {
        UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(nextPageProperties);
    }

    @Override
    public void updatePageName(Object page, String pageName) {
        // TextUtils.isEmpty is true for both null and "", so the tracker is only called with a
        // page and a non-empty name.
        if(null == page || TextUtils.isEmpty(pageName)){
            return;
        }
        UTAnalytics.getInstance().getDefaultTracker().updatePageName(page, pageName);
    }

    @Override
    public void updatePageProperties(Object page, Map<String, String> pageProperties) {
        UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(page, pageProperties);
    }

    @Override
    public void updateUserAccount(String userId, String userNick) {
        UTAnalytics.getInstance().updateUserAccount(userId, userNick);
    }
}
