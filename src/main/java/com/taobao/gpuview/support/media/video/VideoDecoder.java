/*
 * Decodes the first video track of a file with MediaExtractor and MediaCodec, rendering frames
 * straight onto the given Surface. openVideo must run first. decodeToTime then feeds samples and
 * drains frames until a frame at or after the asked time has been rendered, and seeks back when
 * time moves backward. After release, or after a failed open, codec is null and decodeToTime does
 * nothing.
 */
package com.taobao.gpuview.support.media.video;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.view.Surface;

import com.taobao.gpuview.Log;

import java.nio.ByteBuffer;

/**
 * Decodes the video track of a file onto a surface, frame by frame up to the asked time.
 */
public class VideoDecoder {
    private static final String TAG = "VideoDecoder";
    /**
     * Each dequeue waits at most 10,000 microseconds (10 ms).
     */
    private static final long TIMEOUT_US = 10000;

    private final Surface surface;
    private MediaExtractor extractor;
    private MediaCodec codec;
    private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
    private boolean inputDone;
    /**
     * Presentation time, in microseconds, of the last output buffer; -1 means no frame has come
     * out since the start or the last seek.
     */
    private long lastRenderedUs = -1;

    public VideoDecoder(Surface surface) {
        this.surface = surface;
    }

    public void openVideo(String path) {
        try {
            extractor = new MediaExtractor();
            extractor.setDataSource(path);
            // Only the first track with a video MIME type is selected; the remaining tracks are
            // ignored.
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("video/")) {
                    extractor.selectTrack(i);
                    codec = MediaCodec.createDecoderByType(mime);
                    codec.configure(format, surface, null, 0);
                    codec.start();
                    return;
                }
            }
            // No video track was found: codec stays null, so decodeToTime returns immediately.
            Log.error(TAG, "no video track: " + path);
        } catch (Exception e) {
            Log.error(TAG, "open failed: " + path + " " + e);
            // On any failure both objects are released and nulled.
            release();
        }
    }

    /**
     * Renders the frames up to timeMills; going back in time seeks to the sync frame before it.
     */
    public void decodeToTime(long timeMills) {
        if (codec == null) {
            return;
        }
        // Converts milliseconds to microseconds, e.g. 1500 ms becomes 1,500,000 µs.
        long targetUs = timeMills * 1000;
        // Moving backward seeks to the sync frame at or before the target and flushes the queued
        // buffers. It then resets both flags so the loop feeds again from that point.
        if (targetUs < lastRenderedUs) {
            extractor.seekTo(targetUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            codec.flush();
            inputDone = false;
            lastRenderedUs = -1;
        }
        // Each pass queues at most one sample and takes at most one output buffer, and the loop
        // runs until a frame at or past the target is out.
        while (lastRenderedUs < targetUs) {
            if (!inputDone) {
                int inIndex = codec.dequeueInputBuffer(TIMEOUT_US);
                if (inIndex >= 0) {
                    ByteBuffer buffer = codec.getInputBuffer(inIndex);
                    int size = extractor.readSampleData(buffer, 0);
                    // A negative size means the extractor has no more samples, so an empty
                    // end-of-stream buffer is queued.
                    if (size < 0) {
                        codec.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        inputDone = true;
                    } else {
                        // advance runs after queuing so that the next read gets the following
                        // sample.
                        codec.queueInputBuffer(inIndex, 0, size, extractor.getSampleTime(), 0);
                        extractor.advance();
                    }
                }
            }
            int outIndex = codec.dequeueOutputBuffer(info, TIMEOUT_US);
            if (outIndex >= 0) {
                boolean last = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                // Every frame that has data is rendered, including frames before the target; the
                // empty end-of-stream buffer is released without rendering.
                codec.releaseOutputBuffer(outIndex, info.size > 0);
                // Example: with a target of 1,500,000, a frame at 1,480,000 keeps the loop going,
                // and a frame at 1,520,000 ends it.
                lastRenderedUs = info.presentationTimeUs;
                // End of the file stops the call even if the target was not reached.
                if (last) {
                    return;
                }
            } else if (outIndex == MediaCodec.INFO_TRY_AGAIN_LATER && inputDone) {
                // Once input is finished, an empty wait ends the call instead of spinning; other
                // negative codes, such as a format change, simply loop again.
                return;
            }
        }
    }

    public void release() {
        // The null checks make release safe to repeat.
        if (codec != null) {
            codec.release();
            codec = null;
        }
        if (extractor != null) {
            extractor.release();
            extractor = null;
        }
    }
}
