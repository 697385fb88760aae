/*
 * A time range with inclusive start and end, plus a three-way compare that places a time before,
 * inside or after it.
 */
package com.taobao.message.datasdk.ripple.datasource.segment;

import java.io.Serializable;

public class Segment implements Serializable, Cloneable {

    /**
     * 过去分桶
     */
    public static final int SEGMENT_OLD = 0;
    /**
     * 包含分桶
     */
    public static final int SEGMENT_CONTAIN = 1;
    /**
     * 最新分桶
     */
    public static final int SEGMENT_NEW = 2;

    private long startTime;
    private long endTime;

    public Segment() {
    }

    public Segment(long startTime,long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public boolean contains(long time) {
        return time >= this.startTime && time <= endTime;
    }

    /**
     * Bounds count as inside: for [10,20], 9 gives SEGMENT_OLD, 10 and 20 give SEGMENT_CONTAIN,
     * and 21 gives SEGMENT_NEW.
     */
    public int compare(long time) {
        if (time < this.startTime) {
            return SEGMENT_OLD;
        }
        if (time > this.endTime) {
            return SEGMENT_NEW;
        }
        return SEGMENT_CONTAIN;
    }

    @Override
    public Segment clone() {
        // Builds a new instance directly instead of calling super.clone, so no
        // CloneNotSupportedException can arise. Both fields are primitive, so the copy shares
        // nothing with the original.
        Segment segment = new Segment();
        segment.startTime = startTime;
        segment.endTime = endTime;
        return segment;
    }

    @Override
    public String toString() {
        return "Segment{" +
            "type=16843169" +
            ", startTime=" + startTime +
            ", endTime=" + endTime +
            '}';
    }
}
