/*
 * Reports update stage outcomes to AppMonitor under the "update" module. Each log point is
 * registered once, with eight dimensions and an elapsed_time measure, before its first commit;
 * stat then commits one record per call, filling those dimensions from an UpdateAlarmData.
 */
package com.taobao.update.monitor;

import android.text.TextUtils;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.taobao.update.utils.UpdateUtils;

import java.util.HashMap;
import java.util.Map;

public class UpdateStatMonitor {
    /**
     * Log points already registered; a non-null entry means registration is skipped.
     */
    private Map<String,Boolean> pointInitedMap = new HashMap<String, Boolean>(2);
    private synchronized void initStat(String logPoint){
        if(pointInitedMap.get(logPoint)!=null)
            return;

        // The point is marked before register runs, so if register fails it is not tried again for
        // that point.
        pointInitedMap.put(logPoint,true);
        DimensionSet updateStageDimensionSet = DimensionSet.create()
                .addDimension("fromVersion")
                .addDimension("toVersion")
                .addDimension("stage")
                .addDimension("success")
                .addDimension("error_code")
                .addDimension("error_msg")
                .addDimension("url")
                .addDimension("disk_size");
        // The keys set in stat use these same eight dimension names.
        AppMonitor.register("update", logPoint, MeasureSet.create().addMeasure("elapsed_time"), updateStageDimensionSet);
    }

    /**
     * Commits one update stage record with its dimensions and elapsed time.
     */
    protected void stat(String logPoint, UpdateAlarmData alarmData) {
        // A null record is dropped without registering the point.
        if(alarmData==null)
            return;
        initStat(logPoint);

        // fromVersion falls back to the installed version name when empty, stage comes from arg,
        // and success is sent as the text "true" or "false".
        AppMonitor.Stat.commit("update", logPoint,
                DimensionValueSet.create()
                        .setValue("fromVersion",TextUtils.isEmpty(alarmData.fromVersion)? UpdateUtils.getVersionName():alarmData.fromVersion)
                        .setValue("toVersion", alarmData.toVersion)
                        .setValue("stage",alarmData.arg)
                        .setValue("success", alarmData.success?"true":"false")
                        .setValue("error_code",alarmData.errorCode)
                        .setValue("error_msg",alarmData.errorMsg)
                        .setValue("url",alarmData.url)
                        .setValue("disk_size",alarmData.disk_size),
                MeasureValueSet.create().setValue("elapsed_time", alarmData.elapsed_time));
    }
}
