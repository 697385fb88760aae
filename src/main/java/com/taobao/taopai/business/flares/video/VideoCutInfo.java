/*
 * Holds a trim range and the values derived from it: setRange stores the bounds, and computeTiming
 * adds rangeStart to startTime and sets duration to the range width.
 */
package com.taobao.taopai.business.flares.video;

import com.taobao.taopai.logging.Log;

public class VideoCutInfo {
    public long rangeStart;
    public long rangeEnd;
    public long startTime;
    public float duration;


    /**
     * Starting from startTime 0 with a range of 500 to 3500, this gives startTime 500 and duration
     * 3000; a second call raises startTime to 1000.
     */
    public void computeTiming() {
        startTime += rangeStart;
        duration = rangeEnd - rangeStart;
        Log.debug("VideoCutInfo", "mStartTime:" + startTime + " duration:" + duration);
    }

    public void reset() {
        rangeStart = 0;
        rangeEnd = 0;
        startTime = 0;
        duration = 0;
    }

    public void setRange(long range1, long range2) {
        rangeStart = range1;
        rangeEnd = range2;
    }
}
