/*
 * Wraps a native filter graph, addressed by a long handle, for feeding and pulling audio buffers.
 * After construction a caller parses a graph description, sets up sinks, configures, and then
 * writes audio to sources and reads it from sinks, with writeEndOfStream marking a source as
 * finished. Each public method except close throws IllegalStateException once the handle is 0,
 * which happens after close or if native initialisation returned 0. Native return codes are passed
 * back unchanged.
 */
package com.taobao.taopai.media;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.Closeable;
import java.nio.ByteBuffer;

public class FFFilterGraph implements Closeable {

    /**
     * Zero means closed; close resets it so a second close or finalize does nothing.
     */
    private long handle;

    private void checkNotClosed() {
        if (0 == handle) {
            throw new IllegalStateException();
        }
    }

    public FFFilterGraph() {
        handle = nInitialize();
    }

    public int parse(String source) {
        checkNotClosed();
        return nParse(handle, source);
    }

    public int writeEndOfStream(int sourceId) {
        checkNotClosed();
        return nWriteEndOfStream(handle, sourceId);
    }

    @Override
    public void close() {
        if (0 != handle) {
            nClose(handle);
            handle = 0;
        }
    }

    @Override
    protected void finalize() {
        close();
    }

    public int configure() {
        checkNotClosed();
        return nConfigure(handle);
    }

    public int getSourceCount() {
        checkNotClosed();
        // Node type 1 counts sources and type 2 counts sinks.
        return nGetNodeCount(handle, 1);
    }

    public int getSinkCount() {
        checkNotClosed();
        return nGetNodeCount(handle, 2);
    }

    /**
     * Only the first element of each array is used; a null or empty array sends the default: 0 for
     * the sample format, channel layout and frame size, and -1 for the sample rate.
     */
    public int setAudioBufferSink(
        int sinkId,
        @Nullable int[] sampleFormats,
        @Nullable int[] sampleRates,
        @Nullable long[] channelLayouts,
        @Nullable int[] frameSizes)
    {
        checkNotClosed();

        int sampleFormat = 0;
        if (null != sampleFormats && sampleFormats.length > 0) {
            sampleFormat = sampleFormats[0];
        }
        int sampleRate = -1;
        if (null != sampleRates && sampleRates.length > 0) {
            sampleRate = sampleRates[0];
        }
        long channelLayout = 0;
        if (null != channelLayouts && channelLayouts.length > 0) {
            channelLayout = channelLayouts[0];
        }
        int frameSize = 0;
        if (null != frameSizes && frameSizes.length > 0) {
            frameSize = frameSizes[0];
        }
        return nSetAudioBufferSink(handle, sinkId, sampleFormat, sampleRate, channelLayout, frameSize);
    }

    public int setBufferSinkFrameSize(int sinkId, int frameSize) {
        checkNotClosed();
        return nSetBufferSinkFrameSize(handle, sinkId, frameSize);
    }

    public int getBufferSourceRequestCount(int sourceId) {
        checkNotClosed();
        return nGetBufferSourceRequestCount(handle, sourceId);
    }

    public int writeAudio(int sourceId, ByteBuffer data, long presentationTimeUs) {
        checkNotClosed();
        // Passes the buffer's position and remaining bytes as the region to write; this method
        // does not move the buffer's position.
        return nWriteAudio(handle, sourceId, data, data.position(), data.remaining(), presentationTimeUs);
    }

    public int readAudio(int sinkId, @NonNull ByteBuffer data) {
        checkNotClosed();
        // The free region from position to limit is offered to the native read; the buffer's
        // position is not updated here.
        return nReadAudio(handle, sinkId, data, data.position(), data.remaining());
    }

    private static native long nInitialize();

    private static native void nClose(long handle);

    private static native int nConfigure(long handle);

    private static native int nParse(long handle, String source);

    private static native int nWriteEndOfStream(long handle, int sourceId);

    private static native int nGetNodeCount(long handle, int nodeType);

    private static native int nReadAudio(long handle, int sinkId, ByteBuffer data, int position, int length);

    private static native int nWriteAudio(long handle, int sourceId, ByteBuffer data, int position, int length, long presentationTimeUs);

    private static native int nSetAudioBufferSink(long handle, int sinkId, int sampleFormat, int sampleRate, long channelLayout, int frameSize);

    private static native int nSetBufferSinkFrameSize(long handle, int sinkId, int frameSize);

    private static native int nGetBufferSourceRequestCount(long handle, int sourceId);
}
