/*
 * Describes one counted event: the monitor point and dimension it is tallied under, a data name,
 * and two timestamps taken at construction.
 */
package com.taobao.message.kit.apmmonitor.business.data;

import android.os.SystemClock;
import android.support.annotation.NonNull;

/**
 * CT monitor data structure.
 */

public class CountMonitorData {

    private long currCount;
    private long currentTimeMills;
    private String dataName;
    private String dimen;
    private String monitorPoint;
    private long realtimeMillis;

    public long getCurrCount() {
        return currCount;
    }

    public long getCurrentTimeMills() {
        return currentTimeMills;
    }

    public String getDataName() {
        return dataName;
    }

    public String getDimen() {
        return dimen;
    }

    public String getMonitorPoint() {
        return monitorPoint;
    }

    public long getRealtimeMillis() {
        return realtimeMillis;
    }

    public void setCurrCount(long currCount) {
        this.currCount = currCount;
    }

    public void setCurrentTimeMills(long currentTimeMills) {
        this.currentTimeMills = currentTimeMills;
    }

    public void setDataName(String dataName) {
        this.dataName = dataName;
    }

    public void setDimen(String dimen) {
        this.dimen = dimen;
    }

    public void setMonitorPoint(String monitorPoint) {
        this.monitorPoint = monitorPoint;
    }

    public void setRealtimeMillis(long realtimeMillis) {
        this.realtimeMillis = realtimeMillis;
    }

    public CountMonitorData() {
    }

    /**
     * dimen is trimmed, so keys that differ only by surrounding spaces are counted together, and a
     * null dimen throws here. elapsedRealtime, counted from boot and not moved by wall-clock
     * changes, picks the minute slice in CTProcessNode; currentTimeMillis is the wall-clock time
     * carried into reports. The no-argument constructor leaves both at 0 unless the setters are
     * called.
     */
    public CountMonitorData(@NonNull String monitorPoint, @NonNull String dimen, @NonNull String dataName) {

        this.monitorPoint = monitorPoint;
        this.dimen = dimen.trim();
        this.dataName = dataName;
        realtimeMillis = SystemClock.elapsedRealtime();
        currentTimeMills = System.currentTimeMillis();
    }
}
