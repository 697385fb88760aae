/*
 * Forwards PopLayer monitor points to AppMonitor success and failure alarms under one fixed module
 * name. A point is dropped when OrangeConfigManager's global switch or that point's own switch is
 * off.
 */
package com.daldafen.lite.component.poplayer.track;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.poplayer.norm.IAppMonitorAdapter;
import com.daldafen.lite.component.poplayer.info.OrangeConfigManager;

import java.util.Map;

/**
 * PopLayer 监控点走 AppMonitor 的 Alarm，按监控配置的总开关和类别过滤。
 */
public class AppMonitorAdapter implements IAppMonitorAdapter {
    private static final String MODULE = "PopLayer";

    @Override
    public void commitSuccess(String point, Map<String, String> args) {
        if (isEnabled(point)) {
            // The args map is sent as its toString text, so a map holding a=1 becomes the alarm
            // arg "{a=1}"; a null map passes null. commitFail does the same.
            AppMonitor.Alarm.commitSuccess(MODULE, point, args == null ? null : args.toString());
        }
    }

    @Override
    public void commitFail(String point, String errorCode, String errorMessage, Map<String, String> args) {
        if (isEnabled(point)) {
            AppMonitor.Alarm.commitFail(MODULE, point, args == null ? null : args.toString(), errorCode, errorMessage);
        }
    }

    private boolean isEnabled(String point) {
        return OrangeConfigManager.getInstance().getAppMonitorEnable()
                && OrangeConfigManager.getInstance().getAppMonitorPointEnable(point);
    }
}
