/*
 * Figures of one update stage for monitoring: versions, stage, outcome, error, url, disk size and
 * elapsed time.
 */
package com.taobao.update.monitor;

/**
 * 一次更新阶段的埋点数据
 */
public class UpdateAlarmData {

    public String fromVersion;
    public String toVersion;
    /**
     * 阶段名
     */
    public String arg;
    public boolean success;
    public String errorCode;
    public String errorMsg;
    public String url;
    public String disk_size;
    public double elapsed_time;
}
