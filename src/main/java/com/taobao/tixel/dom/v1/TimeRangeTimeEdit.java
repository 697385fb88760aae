package com.taobao.tixel.dom.v1;

/**
 * Plays only the range between start and end (seconds) of the source.
 */
public interface TimeRangeTimeEdit extends TimeEdit {

    float getRangeStart();

    float getRangeEnd();

    void setRangeStart(float start);

    void setRangeEnd(float end);
}
