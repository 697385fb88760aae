package com.taobao.message.kit.provider.linkmonitor.moudle;

/**
 * What a monitored link counts: its kind (such as "performance") and the time it started at.
 */
public class CountInfo {

    public long startTime;
    public String type;

    public CountInfo(String type) {
        this(0, type);
    }

    public CountInfo(long startTime, String type) {
        this.startTime = startTime;
        this.type = type;
    }
}
