/*
 * Holds one report made when a key's per-minute count beats its earlier high: the key (a dimension
 * or a monitor point), that count, and the wall-clock time of the last event counted in that
 * minute.
 */
package com.taobao.message.kit.apmmonitor.business.data;

/**
 * CT hits min data structure.
 *
 */
public class CTForCommitData {
    private long minuteMaxCount;
    private String dimen;
    private long minuteMaxCountTimeMills;

    public String getDimen() {
        return dimen;
    }

    public long getMinuteMaxCount() {
        return minuteMaxCount;
    }

    public long getMinuteMaxCountTimeMills() {
        return minuteMaxCountTimeMills;
    }

    public void setDimen(String dimen) {
        this.dimen = dimen;
    }

    public void setMinuteMaxCount(long minuteMaxCount) {
        this.minuteMaxCount = minuteMaxCount;
    }

    public void setMinuteMaxCountTimeMills(long minuteMaxCountTimeMills) {
        this.minuteMaxCountTimeMills = minuteMaxCountTimeMills;
    }
}
