/*
 * Classifies timestamps against the window [startTime, endTime) and shifts kept times so startTime
 * becomes 0: with 1000 and 5000, 999 gives 2, 1000 gives 0 with composition time 0, and 5000 gives
 * 3.
 */
package com.taobao.taopai.mediafw.impl;

public class FrameTrimmer implements TimeEditor
{
    private final long startTime;
    private final long endTime;

    public FrameTrimmer(long startTime, long endTime)
    {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    public int feedSample(long timestamp, int size)
    {
        if (timestamp < startTime) {
            return 2;
        } else if (timestamp >= endTime) {
            return 3;
        }

        return 0;
    }

    @Override
    public long getCompositionTime(long timestamp)
    {
        return timestamp - startTime;
    }
}
