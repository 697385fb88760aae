/*
 * Plain holder for the three parsed sub-configs; each one is null until it is set.
 */
package com.daldafen.lite.component.poplayer.track.model;

/**
 * layermanager 配置组里 appMonitorConfig 的内容。
 */
public class TrackConfig {
    public TrackUTConfig UserTrack;
    public TrackAppMonitorConfig AppMonitor;
    public TrackTLogConfig TLog;
}
