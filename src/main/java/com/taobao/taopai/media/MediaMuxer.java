/*
 * Wraps a native muxer bound to an IOContext and writes tracks and samples to the target that
 * context opens. A nativeHandle of 0 means closed, and every public operation except close throws
 * IllegalStateException in that case. Callers add tracks, then start, write samples and stop; a
 * negative native status becomes a PlatformIOException carrying that code.
 */
package com.taobao.taopai.media;

import android.media.MediaFormat;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.taopai.media.ff.AVSupport;
import com.taobao.taopai.media.ff.IOContext;
import com.taobao.tixel.api.exception.PlatformIOException;

import java.io.Closeable;
import java.io.IOException;
import java.nio.ByteBuffer;

public class MediaMuxer implements Closeable {
    private final IOContext ioContext;
    /**
     * Native muxer pointer; 0 once closed.
     */
    private long nativeHandle;

    public MediaMuxer(String filename) throws IOException {
        this(new IOContext(filename, true), null, filename, null);
    }

    /**
     * The context is claimed for this muxer before native setup. If setup yields 0, the context is
     * closed here and IOException is thrown, so no half-open muxer is returned.
     */
    public MediaMuxer(@NonNull IOContext ioContext, @Nullable String formatName, @Nullable String url, @Nullable String options) throws IOException {
        this.ioContext = ioContext;
        nativeHandle = nInitialize(ioContext.claim(this), formatName, url, options);
        if (0 == nativeHandle) {
            ioContext.close();
            throw new IOException("unable to create native muxer with AVIOContext: " + formatName + " " + url + " " + options);
        }
    }

    /**
     * Releases native resources if close was never called; a close that already ran makes this a
     * no-op.
     */
    protected void finalize() {
        close();
    }

    @Override
    public void close() {
        if (0 == nativeHandle) {
            return;
        }

        ioContext.close();
        nClose(nativeHandle);

        nativeHandle = 0;
    }

    private void checkOpen() {
        if (0 == nativeHandle) {
            throw new IllegalStateException();
        }
    }

    /**
     * Every mime except raw audio takes the default branch: AVC needs csd-0 and csd-1, HEVC and
     * AAC need csd-0, and anything else is rejected. The codec-specific buffers are packed back to
     * back into one direct buffer, and each size is passed with it so the native side can split
     * them; csd-0 of 20 bytes and csd-1 of 8 give a 28-byte buffer with sizes 20, 8 and 0. put
     * moves each source buffer's position to its limit, so the format's csd buffers have nothing
     * remaining afterwards.
     */
    public int addTrack(MediaFormat format) {
        checkOpen();

        String mime = format.getString(MediaFormat.KEY_MIME);
        switch (mime) {
            default:
                int csd0Size = 0;
                ByteBuffer csd0 = format.getByteBuffer("csd-0");
                if (null != csd0) {
                    csd0Size = csd0.remaining();
                }

                int csd1Size = 0;
                ByteBuffer csd1 = format.getByteBuffer("csd-1");
                if (null != csd1) {
                    csd1Size = csd1.remaining();
                }

                int csd2Size = 0;
                ByteBuffer csd2 = format.getByteBuffer("csd-2");
                if (null != csd2) {
                    csd2Size = csd2.remaining();
                }

                boolean audio;
                int codecId;

                switch (mime) {
                    case MediaFormat.MIMETYPE_VIDEO_AVC:
                        if ((null != csd0) && (null != csd1)) {
                            codecId = 28;
                            audio = false;
                        } else {
                            throw new IllegalArgumentException("avc: missing csd-0 or csd-1");
                        }
                        break;
                    case MediaFormat.MIMETYPE_VIDEO_HEVC:
                        if (null != csd0) {
                            codecId = 174;
                            audio = false;
                        } else {
                            throw new IllegalArgumentException("hevc: missing csd-0");
                        }
                        break;
                    case MediaFormat.MIMETYPE_AUDIO_AAC:
                        if (null == csd0) {
                            throw new IllegalArgumentException("aac: missing csd-0");
                        }
                        codecId = 86018;
                        audio = true;
                        break;
                    default:
                        throw new IllegalArgumentException("unsupported mime: " + mime);
                }

                ByteBuffer csd = ByteBuffer.allocateDirect(csd0Size + csd1Size + csd2Size);
                if (null != csd0) {
                    csd.put(csd0);
                }
                if (null != csd1) {
                    csd.put(csd1);
                }
                if (null != csd2) {
                    csd.put(csd2);
                }

                if (audio) {
                    return addAudioTrack(codecId, format, csd, csd0Size, csd1Size, csd2Size);
                } else {
                    return addVideoTrack(codecId, format, csd, csd0Size, csd1Size, csd2Size);
                }
            // Raw PCM skips the csd handling and becomes an uncoded track.
            case MediaFormat.MIMETYPE_AUDIO_RAW:
                return addUncodedAudioTrack(format);
        }
    }

    /**
     * Sample rate and channel count default to 0 when absent; the PCM encoding defaults to 16-bit
     * and is mapped to the native sample format by AVSupport.toSampleFormat.
     */
    private int addUncodedAudioTrack(MediaFormat format) {
        int sampleRate = com.taobao.taopai.media.MediaFormatSupport.getSampleRate(format);
        int channelCount = com.taobao.taopai.media.MediaFormatSupport.getChannelCount(format);
        int codecFourCC = AVSupport.toSampleFormat(com.taobao.taopai.media.MediaFormatSupport.getPcmEncoding(format));
        return nAddUncodedAudioTrack(nativeHandle, sampleRate, channelCount, codecFourCC);
    }

    private int addVideoTrack(int codecId, MediaFormat format, ByteBuffer csd, int csd0Size, int csd1Size, int csd2Size) {
        int width = com.taobao.taopai.media.MediaFormatSupport.getWidth(format);
        int height = com.taobao.taopai.media.MediaFormatSupport.getHeight(format);
        int trackIndex = nAddVideoTrack(nativeHandle, codecId, width, height, csd, csd0Size, csd1Size);
        // Only a valid (non-negative) track index gets the display matrix.
        if (trackIndex >= 0) {
            int flags = com.taobao.taopai.media.MediaFormatSupport.getDisplayFlags(format, 0);
            int cropLeft = com.taobao.taopai.media.MediaFormatSupport.getCropLeft(format, 0);
            int cropTop = com.taobao.taopai.media.MediaFormatSupport.getCropTop(format, 0);
            int displayWidth = com.taobao.taopai.media.MediaFormatSupport.getDisplayWidth(format, 0);
            int displayHeight = com.taobao.taopai.media.MediaFormatSupport.getDisplayHeight(format, 0);
            // The display matrix is set only when both display width and display height are
            // positive; the crop offsets and flags default to 0.
            if ((displayWidth > 0) && (displayHeight > 0)) {
                nSetVideoDisplayMatrix(nativeHandle, trackIndex, cropLeft, cropTop, displayWidth, displayHeight, flags);
            }
        }

        return trackIndex;
    }

    /**
     * Unlike the video path, sample rate and channel count are read without defaults, so the
     * format must contain both keys.
     */
    private int addAudioTrack(int codecId, MediaFormat format, ByteBuffer csd, int csd0Size, int csd1Size, int csd2Size) {
        int sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        int channelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);

        return nAddAudioTrack(nativeHandle, codecId, sampleRate, channelCount, csd, csd0Size, csd1Size, csd2Size);
    }

    public void start() throws IOException {
        if (0 == nativeHandle) {
            throw new IllegalStateException();
        }

        // A negative status from the native start is thrown as PlatformIOException carrying that
        // status.
        int status = nStart(nativeHandle);
        if (status < 0) {
            throw new PlatformIOException("failed to start: " + status, status);
        }
    }

    public void stop() throws IOException {
        if (0 == nativeHandle) {
            throw new IllegalStateException();
        }

        int status = nStop(nativeHandle);
        if (status < 0) {
            throw new PlatformIOException("failed to stop: " + status, status);
        }
    }

    public void writeSampleData(int trackIndex, @NonNull ByteBuffer buffer, int size, int flags, long pts, long dts, int loc) throws IOException {
        if (0 == nativeHandle) {
            throw new IllegalStateException();
        }

        // Buffer, size, flags and timestamps go straight to the native call; a negative status is
        // thrown as PlatformIOException carrying that status.
        int status = nWriteSampleData(nativeHandle, trackIndex, buffer, size, flags, pts, dts, loc);

        if (status < 0) {
            throw new PlatformIOException("failed to write: " + status, status);
        }
    }

    private static native long nInitialize(long handle, String formatName, String url, String options);

    private static native void nClose(long handle);

    private static native int nAddVideoTrack(long handle, int codecId, int width, int height, ByteBuffer csd, int csd0Size, int csd1Size);

    private static native int nAddAudioTrack(long handle, int codecId, int sampleRate, int channelCount, ByteBuffer csd, int csd0Size, int csd1Size, int csd2Size);

    private static native int nAddUncodedAudioTrack(long handle, int sampleRate, int channelCount, int audioFormat);

    private static native int nStart(long handle);

    private static native int nStop(long handle);

    private static native int nWriteSampleData(long handle, int trackIndex, ByteBuffer buffer, int size, int flags, long pts, long dts, int loc);

    private static native int nSetVideoDisplayMatrix(long handle, int index, int x, int y, int w, int h, int flags);

}
