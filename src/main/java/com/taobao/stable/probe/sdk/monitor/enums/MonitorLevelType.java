/*
 * Monitor levels with numeric codes: core is 1 and non-core is 0, so core compares higher.
 */
package com.taobao.stable.probe.sdk.monitor.enums;

/**
 * 监控级别：合并打点时取code大的级别，核心链路优先
 */
public enum MonitorLevelType {
    MONITOR_LEVEL_CORE(1),
    MONITOR_LEVEL_NON_CORE(0);

    public final int code;

    MonitorLevelType(int code) {
        this.code = code;
    }
}
