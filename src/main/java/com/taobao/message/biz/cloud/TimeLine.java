/*
 * Plain pair of public start and end times for one range, both -1 until set.
 */
package com.taobao.message.biz.cloud;

public class TimeLine {
    public long segmentStartTime = -1;
    public long segmentEndTime = -1;

    public TimeLine(long start, long end) {
        this.segmentStartTime = start;
        this.segmentEndTime = end;
    }
}
