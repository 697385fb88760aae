/*
 * Result of a time-line lookup. It carries either a segment range with a copy of all stored
 * ranges, or only a flag saying whether the point lies inside a stored range.
 */
package com.taobao.message.biz.cloud;

import java.util.ArrayList;
import java.util.List;

public class MessageTimeLine {
    private long segmentStartTime = -1;
    private long segmentEndTime = -1;
    private boolean isInTimeLine = false;
    private List<TimeLine> mTimeLineList;
    public MessageTimeLine(long serviceStartTime,long serviceEndTime,List<TimeLine> timeLines) {
        this.segmentStartTime = serviceStartTime;
        this.segmentEndTime = serviceEndTime;
        mTimeLineList = new ArrayList<>();
        // Copies the list so later changes to the caller's list do not reach it. A null timeLines
        // throws NullPointerException.
        mTimeLineList.addAll(timeLines);
    }


    /**
     * The segment times stay at -1 and the range list stays null.
     */
    public MessageTimeLine(boolean isInTimeLine) {
        this.isInTimeLine = isInTimeLine;
    }

    public boolean isInTimeLine() {
        return isInTimeLine;
    }

    public void setInTimeLine(boolean inTimeLine) {
        isInTimeLine = inTimeLine;
    }

    public void setSegmentStartTime(long segmentStartTime) {
        this.segmentStartTime = segmentStartTime;
    }

    public void setSegmentEndTime(long segmentEndTime) {
        this.segmentEndTime = segmentEndTime;
    }
}
