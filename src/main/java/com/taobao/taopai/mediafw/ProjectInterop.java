/*
 * Turns an audio track's time edit into a SeekingTimeEditor. Only a TimeRangeTimeEdit whose start
 * is before its end yields an AudioRangeRepeater, set to absolute time and unbounded; every other
 * case returns null.
 */
package com.taobao.taopai.mediafw;

import com.taobao.taopai.mediafw.impl.AudioRangeRepeater;
import com.taobao.taopai.mediafw.impl.SeekingTimeEditor;
import com.taobao.tixel.dom.v1.AudioTrack;
import com.taobao.tixel.dom.v1.TimeEdit;
import com.taobao.tixel.dom.v1.TimeRangeTimeEdit;

public class ProjectInterop
{
    public static SeekingTimeEditor createSeekingEditor(AudioTrack track)
    {
        TimeEdit v = track.getTimeEdit();
        if (v instanceof TimeRangeTimeEdit) {
            TimeRangeTimeEdit ref = (TimeRangeTimeEdit)v;
            final float start = ref.getRangeStart();
            final float end = ref.getRangeEnd();
            if (start < end) {
                // Bounds are multiplied by 1000000 and truncated toward zero, so 1.5 becomes
                // 1500000. Products above Integer.MAX_VALUE clamp to that value when cast.
                final int scale = 1000000;
                final int rangeStart = (int)(start * scale);
                final int rangeEnd = (int)(end * scale);

                AudioRangeRepeater.Builder builder = new AudioRangeRepeater.Builder();
                builder.setRange(rangeStart, rangeEnd);
                builder.setAbsoluteTime(true);
                builder.setUnbounded(true);

                return builder.build();
            }
        }

        return null;
    }
}
