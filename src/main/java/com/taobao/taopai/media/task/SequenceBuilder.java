/*
 * Collects MediaSegments along a running timeline and exposes the configured source Callable as a
 * Single. addFiles reads each file's duration in milliseconds through MediaMetadataSupport and
 * converts it to microseconds before calling addSegment.
 */
package com.taobao.taopai.media.task;

import com.taobao.taopai.media.MediaSegment;
import com.taobao.tixel.android.media.MediaMetadataSupport;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

public class SequenceBuilder
{
    private final ArrayList<MediaSegment> segments = new ArrayList<>();
    private long timelineOffset;
    private Callable<String> source;

    public SequenceBuilder setSource(Callable<String> source) {
        this.source = source;
        return this;
    }

    public Single<String> build()
    {
        // If no source is set, Single.fromCallable throws NullPointerException. The callable
        // itself runs only on subscription.
        return Single.fromCallable(source);
    }

    public MediaSegment[] getSegments()
    {
        return segments.toArray(new MediaSegment[0]);
    }

    public SequenceBuilder addFiles(String... paths) throws Exception
    {
        for(String path: paths) {
            final long duration = MediaMetadataSupport.getDuration(path);

            addSegment(path, TimeUnit.MILLISECONDS.toMicros(duration));
        }

        return this;
    }

    /**
     * Segments added here are stored as given and do not advance timelineOffset.
     */
    public SequenceBuilder addSegments(MediaSegment... segments) {
        for(MediaSegment chunk: segments) {
            this.segments.add(chunk);
        }
        return this;
    }

    public void addSegment(String name, long duration) {
        MediaSegment segment = new MediaSegment();
        segment.name = name;
        segment.startTime = 0;
        // endTime records where this segment begins on the timeline, and duration records the
        // running total after it. Adding 2 s and then 3 s gives (0, 2 s) and then (2 s, 5 s), in
        // microseconds.
        segment.endTime = timelineOffset;
        timelineOffset += duration;
        segment.duration = timelineOffset; // total

        segments.add(segment);
    }
}
