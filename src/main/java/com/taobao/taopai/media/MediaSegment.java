/*
 * Holds one timed segment of a track as public mutable fields, with value equality over every
 * field.
 */
package com.taobao.taopai.media;

import java.util.Arrays;
import java.util.Objects;

public final class MediaSegment {

    public static final int TYPE_VIDEO = 0; /* default */

    public int type = TYPE_VIDEO;

    public int trackIndex;

    public long startTime;

    public long endTime;

    public long duration;

    public int streamIndex;

    public String name;

    public float[] values;

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MediaSegment)) {
            return false;
        }

        MediaSegment segment = (MediaSegment) o;
        // Names are compared null-safely and the values arrays element by element. Two segments
        // whose values are both null, or are equal contents in different arrays, are therefore
        // equal.
        return Objects.equals(name, segment.name)
            && startTime == segment.startTime
            && endTime == segment.endTime
            && duration == segment.duration
            && type == segment.type
            && trackIndex == segment.trackIndex
            && streamIndex == segment.streamIndex
            && Arrays.equals(values, segment.values);
    }

}
