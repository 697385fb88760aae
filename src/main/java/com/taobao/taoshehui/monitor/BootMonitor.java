/*
 * Defines and feeds one performance monitor point for module boot. The static block runs once,
 * before the first call to reportMeasureValues. It registers the point
 * "QnBootModule"/"BootMonitorPoint" with ten named measures and an empty dimension set.
 * reportMeasureValues then commits a map of measure names to values against the same point.
 * Reported keys line up with the registered measures only by exact string match.
 */
package com.taobao.taoshehui.monitor;

import com.alibaba.mtl.appmonitor.model.Measure;
import com.daldafen.lite.core.base.business.ut.trace.QNTrackDimensionSet;
import com.daldafen.lite.core.base.business.ut.trace.QNTrackMeasure;
import com.daldafen.lite.core.base.business.ut.trace.QnTrackUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BootMonitor {
    static {
        QNTrackDimensionSet dimensionSet = new QNTrackDimensionSet();
        List<QNTrackMeasure> measures = new ArrayList<>();
        // 定义Measure
        QNTrackMeasure aTaopaiBundlePerfMeasure = new QNTrackMeasure("core_base");
        // 指定Measure的数值区间
        aTaopaiBundlePerfMeasure.setRange(1d, Double.MAX_VALUE);
        // Every measure gets the same range, 1 to Double.MAX_VALUE, so a boot time of 0 falls
        // below it; QnTrackUtil decides how out-of-range values are handled.
        measures.add(aTaopaiBundlePerfMeasure);

        // 定义Measure
        QNTrackMeasure container = new QNTrackMeasure("container");
        // 指定Measure的数值区间
        container.setRange(1d, Double.MAX_VALUE);
        measures.add(container);

        // 定义Measure
        QNTrackMeasure core_net = new QNTrackMeasure("core_net");
        // 指定Measure的数值区间
        core_net.setRange(1d, Double.MAX_VALUE);
        measures.add(core_net);

        // 定义Measure
        QNTrackMeasure service_account = new QNTrackMeasure("service_account");
        // 指定Measure的数值区间
        service_account.setRange(1d, Double.MAX_VALUE);
        measures.add(service_account);

        // 定义Measure
        QNTrackMeasure biz_launcher = new QNTrackMeasure("biz_launcher");
        // 指定Measure的数值区间
        biz_launcher.setRange(1d, Double.MAX_VALUE);
        measures.add(biz_launcher);

        // 定义Measure
        QNTrackMeasure service_tester = new QNTrackMeasure("service_tester");
        // 指定Measure的数值区间
        service_tester.setRange(1d, Double.MAX_VALUE);
        measures.add(service_tester);

        // 定义Measure
        QNTrackMeasure core_image = new QNTrackMeasure("core_image");
        // 指定Measure的数值区间
        core_image.setRange(1d, Double.MAX_VALUE);
        measures.add(core_image);

        // 定义Measure
        QNTrackMeasure commponent_scan = new QNTrackMeasure("commponent_scan");
        // 指定Measure的数值区间
        commponent_scan.setRange(1d, Double.MAX_VALUE);
        measures.add(commponent_scan);

        // 定义Measure
        QNTrackMeasure core_push = new QNTrackMeasure("core_push");
        // 指定Measure的数值区间
        core_push.setRange(1d, Double.MAX_VALUE);
        measures.add(core_push);


        QNTrackMeasure service_update = new QNTrackMeasure("service_update");
        // 指定Measure的数值区间
        service_update.setRange(1d, Double.MAX_VALUE);
        measures.add(service_update);
        // Registration comes after all ten measures are built, because the list passed here is the
        // complete measure set for the point.
        QnTrackUtil.registerMonitor("QnBootModule", "BootMonitorPoint", measures,dimensionSet);

    }

    public static void reportMeasureValues(Map<String,Long> measureValues ){
        // A null map commits nothing; an empty map still commits, with no measures.
        if(measureValues != null){
           Iterator<Map.Entry<String,Long>> it= measureValues.entrySet().iterator();
           // Dimensions stay empty, matching the empty dimension set registered in the static
           // block.
           Map<String,String> dimensions = new HashMap<>();
           Map<String,Double> measures = new HashMap<String, Double>();
            while (it.hasNext()){
                Map.Entry<String,Long> entry = it.next();
                // Each Long becomes a double; for example, {"core_net": 120L} is committed as
                // core_net = 120.0. A null value would throw here on doubleValue.
                measures.put(entry.getKey(),entry.getValue().doubleValue());
            }
            QnTrackUtil.commitStat("QnBootModule", "BootMonitorPoint",dimensions,measures);

        }
    }
}
