package com.taobao.taopai.media;

import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * Stand-in for the device's voice recorder (MediaRecorder) under Robolectric: a recording takes
 * silence from start to stop, on the device's clock, and stop writes it to the output file in the
 * format asked (AAC in ADTS frames of 1024 samples, mono; AMR narrow or wide band), then tells the
 * metadata retriever its length, as the device's would read it from the file. At the maximum
 * duration it stops by itself and reports MEDIA_RECORDER_INFO_MAX_DURATION_REACHED. Other formats
 * write no file. Listed in robolectric.properties.
 */
@Implements(MediaRecorder.class)
public class ShadowVoiceRecorder extends ShadowMediaRecorder {
    private static final int[] AAC_RATES = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350};

    @RealObject
    private MediaRecorder recorder;

    private long startMillis = -1;

    @Override
    @Implementation
    protected void start() {
        super.start();
        startMillis = SystemClock.uptimeMillis();
        long started = startMillis;
        if (getMaxDuration() > 0) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                if (startMillis == started) {
                    finish();
                    if (getInfoListener() != null) {
                        getInfoListener().onInfo(recorder, MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED, 0);
                    }
                }
            }, getMaxDuration());
        }
    }

    @Override
    @Implementation
    protected void stop() {
        finish();
        super.stop();
    }

    private void finish() {
        if (startMillis < 0) {
            return;
        }
        long millis = SystemClock.uptimeMillis() - startMillis;
        startMillis = -1;
        int format = getOutputFormat();
        byte[] head;
        byte[] frame;
        int frameMicros;
        if (format == MediaRecorder.OutputFormat.AAC_ADTS) {
            int rate = getAudioSamplingRate() > 0 ? getAudioSamplingRate() : 8000;
            int index = Arrays.stream(AAC_RATES).boxed().toList().indexOf(rate);
            head = new byte[0];
            // header (AAC LC, mono, 11 bytes long) and one silent single-channel element
            frame = new byte[]{(byte) 0xff, (byte) 0xf1, (byte) (0x40 | index << 2), 0x40, 0x01, 0x7f, (byte) 0xfc, 0, 0, 0, 0x07};
            frameMicros = 1024_000_000 / rate;
        } else if (format == MediaRecorder.OutputFormat.AMR_NB || format == MediaRecorder.OutputFormat.AMR_WB) {
            head = (format == MediaRecorder.OutputFormat.AMR_NB ? "#!AMR\n" : "#!AMR-WB\n").getBytes();
            frame = new byte[]{0x7c}; // a 20 ms frame with no data
            frameMicros = 20_000;
        } else {
            return;
        }
        long frames = (millis * 1000 + frameMicros - 1) / frameMicros;
        try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
            out.write(head);
            for (long i = 0; i < frames; i++) {
                out.write(frame);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        ShadowMediaMetadataRetriever.addMetadata(getOutputPath(), MediaMetadataRetriever.METADATA_KEY_DURATION,
                String.valueOf(frames * frameMicros / 1000));
    }
}
