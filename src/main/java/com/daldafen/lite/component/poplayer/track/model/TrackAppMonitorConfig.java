/*
 * Adds one boolean switch to the category config and inherits its hit lookups.
 */
package com.daldafen.lite.component.poplayer.track.model;

/**
 * 监控（AppMonitor）上报配置；useConfigCheckFail 控制配置校验失败是否上报。
 */
public class TrackAppMonitorConfig extends TrackCategoryConfig {
    public boolean useConfigCheckFail;
}
