package com.taobao.taopai.media;

import android.media.AudioRecord;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.nio.ByteBuffer;

/**
 * Stand-in for the device's microphone under Robolectric: a recording delivers silence (16-bit
 * PCM) at its sample rate in real time, as the microphone does; a read waits for the samples that
 * have not come in yet. Listed in robolectric.properties.
 */
@Implements(AudioRecord.class)
public class ShadowMicrophone {
    @RealObject
    private AudioRecord record;

    private long startNanos;

    private long bytesRead;

    @Implementation
    protected static int native_get_min_buff_size(int sampleRate, int channelCount, int audioFormat) {
        return sampleRate / 10 * channelCount * 2;
    }

    @Implementation
    protected int native_start(int syncEvent, int sessionId) {
        startNanos = System.nanoTime();
        bytesRead = 0;
        return AudioRecord.SUCCESS;
    }

    @Implementation
    protected int native_read_in_direct_buffer(Object buffer, int sizeInBytes, boolean isBlocking) {
        long bytesPerSecond = (long) record.getSampleRate() * record.getChannelCount() * 2;
        long due = (System.nanoTime() - startNanos) * bytesPerSecond / 1_000_000_000L - bytesRead;
        if (due <= 0 && isBlocking) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return 0;
            }
            due = (System.nanoTime() - startNanos) * bytesPerSecond / 1_000_000_000L - bytesRead;
        }
        ByteBuffer target = (ByteBuffer) buffer;
        int size = (int) Math.max(0, Math.min(due, Math.min(sizeInBytes, target.remaining())) & ~1);
        for (int i = 0; i < size; i++) {
            target.put(target.position() + i, (byte) 0);
        }
        bytesRead += size;
        return size;
    }
}
