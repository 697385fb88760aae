/*
 * Reports config check failures to the host monitor, behind a switch that is off until set.
 */
package com.alibaba.poplayer.track;

import com.alibaba.poplayer.norm.IAppMonitorAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * 通用监控点。
 */
public class MonitorTrackCommon {
    /**
     * Volatile, so a change made on one thread is seen by reporting on another.
     */
    private static volatile boolean sConfigCheckFailEnable = false;

    /**
     * 配置校验失败是否上报监控（配置中心的 useConfigCheckFail）。
     */
    public static void setConfigCheckFailEnable(boolean enable) {
        sConfigCheckFailEnable = enable;
    }

    public static void trackConfigCheckFail(String uuid, String reason) {
        IAppMonitorAdapter adapter = AppMonitorManager.instance().getAppMonitorAdapter();
        // Both must hold: the switch on and an adapter set. The reason goes in as the error
        // message and the uuid as the only argument.
        if (!sConfigCheckFailEnable || adapter == null) {
            return;
        }
        Map<String, String> args = new HashMap<>();
        args.put("uuid", uuid);
        adapter.commitFail("configCheck", "CONFIG_CHECK_FAIL", reason, args);
    }
}
