/*
 * Forwards the messaging kit's monitoring calls to AppMonitor: registration, stat commits, success
 * and fail alarms and counters map one to one onto the AppMonitor API. Both monitor overloads act
 * only when MessageKitUtil reports the kit present; they convert the data with
 * MonitorGuardian4IM.map2Info and pass non-null results to MonitorManager. fullLink and
 * dragFullLink only log their parameters, while daiMonitor and monitorError become failure alarms.
 * getTraceId delegates to MsgEnvironment.
 */
package com.taobao.message.init.provider;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.kit.provider.DaiMonitorParam;
import com.taobao.message.kit.provider.FullLinkDragParam;
import com.taobao.message.kit.provider.FullLinkParam;
import com.taobao.message.kit.provider.MonitorErrorParam;
import com.taobao.message.kit.provider.MonitorProvider;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.monitor.MonitorGuardian4IM;
import com.taobao.message.service.inter.tool.TextUtils;
import com.taobao.tao.messagekit.base.monitor.IMonitorInfo;
import com.taobao.tao.messagekit.base.monitor.MonitorManager;
import com.taobao.tao.messagekit.core.MsgEnvironment;

import java.util.List;
import java.util.Map;

public class DefaultMonitorProvider implements MonitorProvider {
    private static final String TAG = "DefaultMonitorProvider";
    @Override
    public void register(String module, String monitorPoint, List<String> dimensions, List<String> measures) {
        // The two lists are passed in the opposite order from the parameters: measures first, then
        // dimensions.
        AppMonitor.register(module, monitorPoint, MeasureSet.create(measures), DimensionSet.create(dimensions));
    }

    @Override
    public void commitStat(String module, String monitorPoint, Map<String, String> dimensionValues, Map<String, Double> measureValues) {
        AppMonitor.Stat.commit(
                module, monitorPoint,
                DimensionValueSet.fromStringMap(dimensionValues),
                MeasureValueSet.create(measureValues)
        );
    }


    @Override
    public void commitSuccess(String module, String monitorPoint) {
        AppMonitor.Alarm.commitSuccess(module, monitorPoint);
    }

    @Override
    public void commitSuccess(String module, String monitorPoint, String arg) {
        AppMonitor.Alarm.commitSuccess(module, monitorPoint, arg);
    }

    @Override
    public void commitFail(String module, String monitorPoint, String arg, String errorCode, String errorMsg) {
        AppMonitor.Alarm.commitFail(module, monitorPoint, arg, errorCode, errorMsg);
    }

    @Override
    public void commitFail(String module, String monitorPoint, String errorCode, String errorMsg) {
        AppMonitor.Alarm.commitFail(module, monitorPoint, errorCode, errorMsg);
    }

    @Override
    public void commitCount(String module, String monitorPoint, double value) {
        AppMonitor.Counter.commit(module, monitorPoint, value);
    }

    @Override
    public void commitCount(String module, String monitorPoint, String arg, double value) {
        AppMonitor.Counter.commit(module, monitorPoint, arg, value);
    }
    @Override
    public void monitor(int type, Map<String, Object> data, long timeOffset, boolean offset) {
        if(MessageKitUtil.haveMessageKit()) {
            // Logged at error level on every call while the kit is present, before any conversion.
            MessageLog.e(TAG, "monitor(" + type + ", map = " + data + ", time = " + timeOffset + ", skipFilter = " + offset);
            IMonitorInfo monitorInfo = MonitorGuardian4IM.map2Info(type, data);
            // A null conversion result is dropped without any report.
            if (monitorInfo != null) {
                // timeOffset and offset, logged as skipFilter, are passed through unchanged.
                MonitorManager.a(monitorInfo, timeOffset, offset);
            }
        }
    }

    @Override
    public void monitor(int type, Map<String, Object> map) {
        if(MessageKitUtil.haveMessageKit()) {
            MessageLog.e(TAG, "monitor(" + type + ", map = " + map);
            // The map's uid is resolved through AccountContainer and written back into the
            // caller's map only when non-empty; an empty result leaves the original uid in place.
            String userId = AccountContainer.getUserId(ValueUtil.getString(map, "uid"));
            if (!TextUtils.isEmpty(userId)) {
                map.put("uid", userId);
            }

            IMonitorInfo monitorInfo = MonitorGuardian4IM.map2Info(type, map);
            if (monitorInfo != null) {
                MonitorManager.a(monitorInfo);
            }
        }
    }

    @Override
    public void fullLink(FullLinkParam param) {
        // no full-link log service is reachable in this build: the step is logged
        MessageLog.d(TAG, "fullLink(" + param.typeId + ", " + param.traceId + ", " + param.stepId + ", " + param.code + ")");
    }

    @Override
    public void dragFullLink(FullLinkDragParam param) {
        // Like fullLink, this only logs; nothing is sent to AppMonitor.
        MessageLog.d(TAG, "dragFullLink(" + param.typeId + ", " + param.traceType + ", " + param.startTime + "-" + param.endTime + ")");
    }

    @Override
    public void daiMonitor(DaiMonitorParam param) {
        // Uses the four-argument failure alarm, the same call commitFail makes, so the report
        // carries only module, point, error code and message.
        AppMonitor.Alarm.commitFail(param.module, param.point, param.errorCode, param.errorMsg);
    }

    @Override
    public void monitorError(MonitorErrorParam param) {
        // Reported exactly like daiMonitor.
        AppMonitor.Alarm.commitFail(param.module, param.point, param.errorCode, param.errorMsg);
    }

    @Override
    public String getTraceId() {
        return MsgEnvironment.c();
    }
}
