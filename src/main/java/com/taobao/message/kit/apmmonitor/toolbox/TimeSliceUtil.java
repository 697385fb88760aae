/*
 * Buckets millisecond timestamps by minute, e.g. 125000 ms gives slice 2.
 */
package com.taobao.message.kit.apmmonitor.toolbox;

public class TimeSliceUtil {

    public static long getMinuteSlice(long baseTime) {
        return baseTime / (60 * 1000);
    }
}
