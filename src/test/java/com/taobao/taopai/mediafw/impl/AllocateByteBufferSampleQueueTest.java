/*
 * Checks that an audio sample queue added to a pipeline running on the main looper shifts
 * timestamps by its time offset and leaves durations as they are: one sample goes in through
 * consumeSample and comes back out through produceSample.
 */
package com.taobao.taopai.mediafw.impl;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import com.taobao.taopai.mediafw.MediaSample;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;

/**
 * The audio queue of a trimming transcode, added to a pipeline as DefaultMediaTranscoder adds it.
 */
@RunWith(RobolectricTestRunner.class)
public class AllocateByteBufferSampleQueueTest {

    @Test
    public void timeOffsetShiftsTheTimestampAndKeepsTheDuration() throws Throwable {
        DefaultMediaPipeline pipeline = new DefaultMediaPipeline(Looper.getMainLooper());
        AllocateByteBufferSampleQueue queue = pipeline.addNode(1, "AudioQueue", AllocateByteBufferSampleQueue::new).get();
        queue.setBufferSize(1024);
        // The offset is added to each timestamp, so 1500000 + (-1000000) gives the 500000 asserted
        // below.
        queue.setTimeOffset(-1000000);

        queue.consumeSample(sample -> {
            sample.timestamp = 1500000;
            sample.duration = 23000;
            return 0;
        });
        // A one-element array lets the lambda hand the produced sample out, since a local captured
        // by a lambda must be effectively final.
        MediaSample<?>[] out = new MediaSample<?>[1];
        queue.produceSample(sample -> {
            out[0] = sample;
            return 0;
        });

        assertEquals(500000, out[0].timestamp);
        assertEquals(23000, out[0].duration);
    }
}
