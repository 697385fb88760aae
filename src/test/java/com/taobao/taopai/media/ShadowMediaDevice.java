/*
 * Shadows MediaCodec, EGLExt, SurfaceTexture, IOContext, MediaMuxer, NativeMediaJoiner,
 * MediaExtractor and MediaMetadataRetriever so that media code runs under Robolectric. Frames
 * travel from an EGL swap (onSwap) either into an encoder's input buffers or to a SurfaceTexture
 * through postFrame. The identity maps routing them are static and shared by all shadows. The IO
 * context, muxer and joiner shadows take their handles from one counter. A muxer finds its path
 * through the IO context handle, so the context must be initialised first. Container.read reads
 * the files that the muxer and joiner write back for the joiner, extractor and retriever, so a
 * file must be closed before it is read.
 */
package com.taobao.taopai.media;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCrypto;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.view.Surface;

import com.taobao.taopai.media.ff.IOContext;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowSurface;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * Stand-in for the device's codecs and native media engine under Robolectric. The codecs are Robolectric's
 * byte-buffer codecs, which hand on what they are fed with its times, plus the surface mode: an
 * encoder's input surface takes each frame drawn into it (at the presentation time EGL set) as an
 * input of the encoder, and a decoder that renders into a SurfaceTexture's surface delivers each
 * rendered sample as a frame with its time. The native muxer (with its I/O context) and the native
 * joiner write one plain file layout, which the extractor and the metadata retriever stand-ins read
 * (other files go to Robolectric's own extractor and retriever). Listed in robolectric.properties.
 * <p>
 * The file layout (big-endian, as DataOutputStream writes it):
 * <pre>
 * int MAGIC ("TPM1")
 * then records, tracks before samples:
 *   'T' track:  boolean video, int codecId (28 avc, 174 hevc, 86018 aac: the muxer's ids),
 *               int width|sampleRate, int height|channelCount, int csdCount, csdCount x (int size, bytes)
 *   'S' sample: int track, int flags (MediaCodec buffer flags), long ptsUs, int size, bytes
 * </pre>
 * A track's duration is its last sample's time plus the mean gap between its samples.
 */
public class ShadowMediaDevice {

    /** The first four bytes of a file in the stand-in's layout ("TPM1"). */
    public static final int MAGIC = 0x54504d31;

    /**
     * Encoder input surfaces mapped to their codec, keyed by identity. createInputSurface adds an
     * entry and release removes it. onSwap uses this map to tell an encoder's surface from any
     * other.
     */
    static final Map<Surface, ShadowSurfaceCodec> INPUT_SURFACES = Collections.synchronizedMap(new IdentityHashMap<>());
    /**
     * EGL surface mapped to the window it was created for. onSwap only delivers frames when that
     * window is a Surface.
     */
    static final Map<EGLSurface, Object> WINDOWS = Collections.synchronizedMap(new IdentityHashMap<>());
    /**
     * The last presentation time, in ns, set through eglPresentationTimeANDROID for each EGL
     * surface. When a surface has none, onSwap falls back to System.nanoTime.
     */
    static final Map<EGLSurface, Long> PRESENTATION_TIMES = Collections.synchronizedMap(new IdentityHashMap<>());
    /**
     * Weak keys, so a discarded SurfaceTexture drops its entry. nativeGetTimestamp reads the last
     * frame time from here.
     */
    public static final Map<SurfaceTexture, Long> FRAME_TIMES = Collections.synchronizedMap(new java.util.WeakHashMap<>());

    /** Hands a frame to the SurfaceTexture behind surface, as a producer does; its time in ns. */
    public static void postFrame(Surface surface, long timeNs) {
        // A surface that was not made from a SurfaceTexture has none, and its frame is dropped.
        SurfaceTexture texture = ((ShadowSurface) Shadow.extract(surface)).getSurfaceTexture();
        if (texture == null) {
            return;
        }
        // The time is stored before the event fires, so a frame-available listener that reads
        // getTimestamp already sees it.
        FRAME_TIMES.put(texture, timeNs);
        // Calls SurfaceTexture's own static event entry point through reflection so its
        // frame-available listener runs.
        ReflectionHelpers.callStaticMethod(SurfaceTexture.class, "postEventFromNative",
                ClassParameter.from(WeakReference.class, new WeakReference<>(texture)));
    }

    /** Called by the EGL stand-in when it makes a window surface. */
    public static void onWindowCreated(EGLSurface eglSurface, Object window) {
        WINDOWS.put(eglSurface, window);
    }

    /** Called by the EGL stand-in when a window surface is swapped. */
    public static void onSwap(EGLSurface eglSurface) {
        Object window = WINDOWS.get(eglSurface);
        if (window instanceof Surface) {
            Long time = PRESENTATION_TIMES.get(eglSurface);
            long ns = time == null ? System.nanoTime() : time;
            // An encoder's input surface turns the swap into an encoder input. Any other Surface
            // gets the frame posted to its SurfaceTexture.
            ShadowSurfaceCodec codec = INPUT_SURFACES.get(window);
            if (codec != null) {
                codec.onFrameDrawn(ns);
            } else {
                postFrame((Surface) window, ns);
            }
        }
    }

    /**
     * Extends Robolectric's buffer codec with surface input for encoders and surface output for
     * decoders. All buffer bookkeeping stays in the superclass fields, which are reached by
     * reflection.
     */
    @Implements(MediaCodec.class)
    public static class ShadowSurfaceCodec extends ShadowMediaCodec {
        @RealObject
        private MediaCodec realCodec;
        /**
         * Non-null once createInputSurface was called. The codec is then fed only by onFrameDrawn:
         * start offers no buffers, and input-available callbacks are suppressed.
         */
        private Surface inputSurface;
        /**
         * Set only for decoders. Rendered output releases post their frame to it.
         */
        private Surface outputSurface;
        private boolean encoder;
        /**
         * Number of frames drawn so far. It is written into each frame's payload, and frame 0 is
         * flagged as the key frame.
         */
        private long frames;
        /**
         * Set when end of input was signalled while every input buffer was held. onOutputReleased
         * queues the end-of-stream flag once a buffer frees.
         */
        private boolean endOfStream;

        /**
         * Appends csd-0 (the mime, a colon and the list of values) and csd-1 (the mime bytes) to
         * the configuration. This is how the encoder's output format carries codec-specific data.
         * For example, values [video/avc, 640, 480] give csd-0 "video/avc:[video/avc, 640, 480]".
         */
        private static Object[] withConfig(String[] keys, Object[] values, String[] outKeys) {
            List<String> k = new java.util.ArrayList<>(Arrays.asList(keys == null ? new String[0] : keys));
            List<Object> v = new java.util.ArrayList<>(Arrays.asList(values == null ? new Object[0] : values));
            // configure only calls this when the keys contain "mime", so indexOf finds it.
            String mime = (String) v.get(k.indexOf("mime"));
            // the codec-specific data an encoder puts in its output format: its own parameters
            String params = mime + ":" + v;
            k.add("csd-0");
            v.add(ByteBuffer.wrap(params.getBytes()));
            k.add("csd-1");
            v.add(ByteBuffer.wrap(mime.getBytes()));
            outKeys[0] = null;
            return new Object[]{k.toArray(new String[0]), v.toArray()};
        }

        private Object[] configure(String[] keys, Object[] values, Surface surface, int flags) {
            encoder = (flags & MediaCodec.CONFIGURE_FLAG_ENCODE) != 0;
            // Only a decoder keeps its surface, and it renders there itself. Robolectric's codec
            // is always configured without a surface (see below).
            outputSurface = encoder ? null : surface;
            if (encoder && keys != null && Arrays.asList(keys).contains("mime")) {
                return withConfig(keys, values, new String[1]);
            }
            return new Object[]{keys, values};
        }

        /**
         * Each configure overload (one per platform signature) passes a null surface to the
         * superclass, so Robolectric's codec runs in buffer mode and this shadow handles surfaces.
         */
        @Override
        @Implementation
        protected void native_configure(String[] keys, Object[] values, Surface surface, MediaCrypto crypto, int flags) {
            Object[] kv = configure(keys, values, surface, flags);
            super.native_configure((String[]) kv[0], (Object[]) kv[1], null, crypto, flags);
        }

        @Override
        @Implementation
        protected void native_configure(String[] keys, Object[] values, Surface surface, MediaCrypto crypto,
                                        android.os.IBinder descrambler, int flags) {
            Object[] kv = configure(keys, values, surface, flags);
            super.native_configure((String[]) kv[0], (Object[]) kv[1], null, crypto, descrambler, flags);
        }

        @Override
        @Implementation
        protected void native_configure(String[] keys, Object[] values, Surface surface, MediaCrypto crypto,
                                        Object descrambler, int flags) {
            Object[] kv = configure(keys, values, surface, flags);
            super.native_configure((String[]) kv[0], (Object[]) kv[1], null, crypto, descrambler, flags);
        }

        /** A device codec takes its callback also once configured (before start): it then runs asynchronously. */
        @Override
        @Implementation
        protected void native_setCallback(MediaCodec.Callback cb) {
            super.native_setCallback(cb);
            // Robolectric's private isAsync flag follows the callback, so a null callback returns
            // the codec to synchronous mode.
            ReflectionHelpers.setField(this, "isAsync", cb != null);
        }

        /** A device codec running asynchronously offers all its free input buffers once started. */
        @Override
        @Implementation
        protected synchronized void native_start() {
            super.native_start();
            java.util.concurrent.BlockingQueue<Integer> free = ReflectionHelpers.getField(this, "inputBuffersPendingDequeue");
            Integer index;
            // In asynchronous mode, every pending buffer is offered through the callback. A
            // surface-fed encoder skips this because onFrameDrawn takes its buffers.
            while (inputSurface == null && (boolean) ReflectionHelpers.getField(this, "isAsync") && (index = free.poll()) != null) {
                ReflectionHelpers.callInstanceMethod(ShadowMediaCodec.class, this, "makeInputBufferAvailable",
                        ClassParameter.from(int.class, index));
            }
        }

        /** An encoder fed by its input surface offers no input buffers to its client. */
        @Implementation
        protected void postEventFromNative(int what, int arg1, int arg2, Object obj) {
            if (inputSurface != null && what == 1 /* EVENT_CALLBACK */ && arg1 == 1 /* CB_INPUT_AVAILABLE */) {
                return;
            }
            // Other events go to MediaCodec's own method through the reflector, bypassing this
            // shadow, so they reach the client's callback.
            reflector(CodecReflector.class, realCodec).postEventFromNative(what, arg1, arg2, obj);
        }

        @Implementation
        protected Surface createInputSurface() {
            // The surface only serves as the key that swaps are routed by.
            inputSurface = new Surface(new SurfaceTexture(0));
            INPUT_SURFACES.put(inputSurface, this);
            return inputSurface;
        }

        /** The end of the input takes the next free input buffer, now or once an output is released. */
        @Implementation
        protected synchronized void signalEndOfInputStream() {
            // Null when the client or earlier frames hold every input buffer.
            Integer index = freeInputBuffer();
            if (index == null) {
                endOfStream = true;
            } else {
                queueFrame(index, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM, null);
            }
        }

        /**
         * A frame drawn into the input surface carries its number and time; as on a device, the
         * drawing waits (in eglSwapBuffers) while the encoder holds all its buffers.
         */
        synchronized void onFrameDrawn(long timeNs) {
            Integer index;
            // The wait is bounded at 5 s; if no buffer frees by then, the frame is dropped.
            // wait(10) gives up the codec's lock, so an output release (which calls notifyAll
            // under the same lock) can free a buffer meanwhile.
            long deadline = System.currentTimeMillis() + 5000;
            while ((index = freeInputBuffer()) == null && System.currentTimeMillis() < deadline) {
                try {
                    wait(10);
                } catch (InterruptedException e) {
                    // An interrupt drops the frame; catching the exception also clears the
                    // thread's interrupt flag.
                    return;
                }
            }
            if (index != null) {
                // The time goes from ns to µs, e.g. 33,366,000 ns gives pts 33,366. The 16-byte
                // payload is the frame number followed by the time in ns.
                queueFrame(index, timeNs / 1000, frames == 0 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0,
                        ByteBuffer.allocate(16).putLong(frames++).putLong(timeNs));
            }
        }

        /** An input buffer the codec has offered (asynchronous mode) or that is free, or null. */
        private Integer freeInputBuffer() {
            // Buffers already offered or dequeued but not yet queued are reused first. A polled
            // index is added there, so the buffer is recorded as held just as a dequeue would.
            List<Integer> owned = ReflectionHelpers.getField(this, "inputBuffersPendingQueuing");
            if (!owned.isEmpty()) {
                return owned.get(0);
            }
            java.util.concurrent.BlockingQueue<Integer> free = ReflectionHelpers.getField(this, "inputBuffersPendingDequeue");
            Integer index = free.poll();
            if (index != null) {
                owned.add(index);
            }
            return index;
        }

        private void queueFrame(int index, long ptsUs, int flags, ByteBuffer data) {
            // The data is copied into the codec's own input buffer from position 0. The caller
            // passes it still in write mode, because it is flipped here. A null payload queues
            // size 0, as the end-of-stream marker does.
            ByteBuffer[] inputs = ReflectionHelpers.getField(this, "inputBuffers");
            ByteBuffer input = inputs[index];
            input.clear();
            int size = 0;
            if (data != null) {
                data.flip();
                size = data.remaining();
                input.put(data);
            }
            native_queueInputBuffer(index, 0, size, ptsUs, flags);
        }

        /** After an output buffer came back, its input buffer is free again. */
        private void onOutputReleased() {
            // Queues a deferred end-of-stream as soon as a buffer is free.
            if (endOfStream) {
                Integer index = freeInputBuffer();
                if (index != null) {
                    endOfStream = false;
                    queueFrame(index, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM, null);
                }
            }
            // Wakes onFrameDrawn. Both release paths call this while holding the codec's lock,
            // which notifyAll requires.
            notifyAll();
        }

        /** A device codec takes its calls from any thread: queueing and releasing buffers hold the codec's lock. */
        @Override
        @Implementation
        protected synchronized void native_queueInputBuffer(int index, int offset, int size, long presentationTimeUs, int flags) {
            super.native_queueInputBuffer(index, offset, size, presentationTimeUs, flags);
        }

        @Override
        @Implementation
        protected void releaseOutputBuffer(int index, boolean render) {
            long timeNs;
            synchronized (this) {
                MediaCodec.BufferInfo[] infos = ReflectionHelpers.getField(this, "outputBufferInfos");
                // The output's µs time becomes ns for the SurfaceTexture, e.g. 40,000 µs gives
                // 40,000,000 ns. It is read before the buffer goes back to the codec.
                timeNs = infos[index].presentationTimeUs * 1000;
                super.releaseOutputBuffer(index, render);
                onOutputReleased();
            }
            if (render && outputSurface != null) {
                // Posted after the lock is let go, so code run by the frame does not hold the
                // codec's lock.
                postFrame(outputSurface, timeNs);
            }
        }

        /** A decoder renders into its output surface with the time given, as the SurfaceTexture's frame time. */
        @Override
        @Implementation
        protected void releaseOutputBuffer(int index, long renderTimestampNs) {
            synchronized (this) {
                super.releaseOutputBuffer(index, renderTimestampNs);
                onOutputReleased();
            }
            if (outputSurface != null) {
                postFrame(outputSurface, renderTimestampNs);
            }
        }

        @Implementation
        protected void release() {
            // Later swaps on this surface then take the postFrame path. The real codec's
            // native_release is then called directly, through reflection.
            if (inputSurface != null) {
                INPUT_SURFACES.remove(inputSurface);
            }
            ReflectionHelpers.callInstanceMethod(MediaCodec.class, realCodec, "native_release");
        }
    }

    @ForType(MediaCodec.class)
    interface CodecReflector {
        @Direct
        void postEventFromNative(int what, int arg1, int arg2, Object obj);
    }

    @Implements(EGLExt.class)
    public static class ShadowPresentationTime {
        /**
         * Recorded per EGL surface for onSwap to read at the next swap; it always reports success.
         */
        @Implementation
        protected static boolean eglPresentationTimeANDROID(EGLDisplay display, EGLSurface surface, long time) {
            PRESENTATION_TIMES.put(surface, time);
            return true;
        }
    }

    /**
     * One counter, starting at 1, for IO contexts, muxers and joiners. Handles therefore never
     * collide, and 0 stays free as the failure value.
     */
    private static final AtomicLong HANDLES = new AtomicLong(1);
    /**
     * IO context handle mapped to its file path. The muxer opens its writer on that path.
     */
    static final Map<Long, String> PATHS = new ConcurrentHashMap<>();
    /**
     * Muxer handle mapped to its open writer, until stop or close removes it.
     */
    static final Map<Long, Writer> OUTPUTS = new ConcurrentHashMap<>();

    /** Writes a file in the layout above. */
    static class Writer {
        private final DataOutputStream out;
        /**
         * The number of tracks written so far. Each call to track returns the next index, which
         * samples refer to.
         */
        private int tracks;

        Writer(String path) throws IOException {
            out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(path)));
            out.writeInt(MAGIC);
        }

        synchronized int track(boolean video, int codecId, int a, int b, byte[][] csd) throws IOException {
            out.writeByte('T');
            out.writeBoolean(video);
            out.writeInt(codecId);
            out.writeInt(a);
            out.writeInt(b);
            out.writeInt(csd.length);
            for (byte[] part : csd) {
                out.writeInt(part.length);
                out.write(part);
            }
            return tracks++;
        }

        synchronized void sample(int track, int flags, long ptsUs, byte[] data) throws IOException {
            out.writeByte('S');
            out.writeInt(track);
            out.writeInt(flags);
            out.writeLong(ptsUs);
            out.writeInt(data.length);
            out.write(data);
        }

        synchronized void close() throws IOException {
            // Closing also flushes the buffered stream; until then, readers may see a partial
            // file.
            out.close();
        }
    }

    /** Writes a clip in the layout above as the recorder stand-ins make one: video frames 40 ms apart over durationMs. */
    public static void writeClip(String path, int width, int height, long durationMs) throws IOException {
        Writer writer = new Writer(path);
        // A video track with codec id 28 and no csd parts.
        int track = writer.track(true, 28, width, height, new byte[0][]);
        // The upper bound is inclusive: 100 ms gives samples at 0, 40,000 and 80,000 µs, while 120
        // ms adds one at 120,000 µs.
        for (long us = 0; us <= durationMs * 1000; us += 40_000) {
            // Only the first sample is a key frame, and each payload is its own time as 8 bytes.
            writer.sample(track, us == 0 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0, us, ByteBuffer.allocate(8).putLong(us).array());
        }
        writer.close();
    }

    /** A file in the layout above, read whole. */
    public static class Container {
        public final List<Track> tracks = new ArrayList<>();
        public final List<Sample> samples = new ArrayList<>();

        public static class Track {
            public boolean video;
            public int codecId, a, b;
            public byte[][] csd;
            /**
             * Both are -1 until the first sample. firstUs is the time of the first sample in file
             * order, and lastUs is the largest time seen.
             */
            public long firstUs = -1, lastUs = -1;
            public int count;

            public long durationUs() {
                // Three samples at 0 to 80,000 µs give 80,000 + 80,000 / 2 = 120,000. One sample
                // gives its own time, and none gives 0.
                return count < 2 ? Math.max(lastUs, 0) : lastUs + (lastUs - firstUs) / (count - 1);
            }

            public String mime() {
                // Any id other than 28 or 174 is read as AAC.
                return codecId == 28 ? MediaFormat.MIMETYPE_VIDEO_AVC : codecId == 174 ? MediaFormat.MIMETYPE_VIDEO_HEVC
                        : MediaFormat.MIMETYPE_AUDIO_AAC;
            }

            public MediaFormat format() {
                // a and b are width and height for video, and sample rate and channel count for
                // audio.
                MediaFormat format = video ? MediaFormat.createVideoFormat(mime(), a, b) : MediaFormat.createAudioFormat(mime(), a, b);
                for (int i = 0; i < csd.length; i++) {
                    format.setByteBuffer("csd-" + i, ByteBuffer.wrap(csd[i]));
                }
                format.setLong(MediaFormat.KEY_DURATION, durationUs());
                if (video && count > 1) {
                    // Frames per second over the span of sample times: three frames at 0 to 80,000
                    // µs give 2 × 1e6 / 80,000 = 25.
                    format.setInteger(MediaFormat.KEY_FRAME_RATE, (int) Math.round((count - 1) * 1e6 / (lastUs - firstUs)));
                }
                return format;
            }
        }

        public static class Sample {
            public int track, flags;
            public long ptsUs;
            public byte[] data;
        }

        /** The file at path, or null when it is not in the layout. */
        public static Container read(String path) {
            if (path == null) {
                return null;
            }
            try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(path)))) {
                if (in.readInt() != MAGIC) {
                    // Null lets callers fall back to Robolectric's handling.
                    return null;
                }
                Container container = new Container();
                int type;
                // read() returns -1 only at a record boundary. A file cut off inside a record
                // throws EOFException instead, and the whole read yields null.
                while ((type = in.read()) >= 0) {
                    if (type == 'T') {
                        Track track = new Track();
                        track.video = in.readBoolean();
                        track.codecId = in.readInt();
                        track.a = in.readInt();
                        track.b = in.readInt();
                        track.csd = new byte[in.readInt()][];
                        for (int i = 0; i < track.csd.length; i++) {
                            track.csd[i] = new byte[in.readInt()];
                            in.readFully(track.csd[i]);
                        }
                        container.tracks.add(track);
                    } else {
                        Sample sample = new Sample();
                        sample.track = in.readInt();
                        sample.flags = in.readInt();
                        sample.ptsUs = in.readLong();
                        sample.data = new byte[in.readInt()];
                        in.readFully(sample.data);
                        container.samples.add(sample);
                        // A sample must come after its track record; otherwise get throws, which
                        // is caught and yields null.
                        Track track = container.tracks.get(sample.track);
                        if (track.count++ == 0) {
                            track.firstUs = sample.ptsUs;
                        }
                        track.lastUs = Math.max(track.lastUs, sample.ptsUs);
                    }
                }
                return container;
            } catch (IOException | RuntimeException e) {
                return null;
            }
        }

        public long durationUs() {
            // The longest track wins; a container with no tracks lasts 0.
            long duration = 0;
            for (Track track : tracks) {
                duration = Math.max(duration, track.durationUs());
            }
            return duration;
        }
    }

    @Implements(IOContext.class)
    public static class ShadowIOContext {
        @Implementation
        protected static long nInitializePath(String path, boolean write) {
            // Only the path is recorded; the muxer opens the file.
            long handle = HANDLES.getAndIncrement();
            PATHS.put(handle, path);
            return handle;
        }

        @Implementation
        protected static void nClose(long context) {
            PATHS.remove(context);
        }
    }

    @Implements(MediaMuxer.class)
    public static class ShadowMuxer {
        @Implementation
        protected static long nInitialize(long io, String formatName, String url, String options) {
            String path = PATHS.get(io);
            if (path == null) {
                // 0 is the failure handle, since the counter starts at 1.
                return 0;
            }
            try {
                long handle = HANDLES.getAndIncrement();
                OUTPUTS.put(handle, new Writer(path));
                return handle;
            } catch (IOException e) {
                return 0;
            }
        }

        /**
         * The csd buffer holds its parts back to back, and sizes splits it: sizes 20 and 8 take
         * bytes 0 to 19 and 20 to 27. rewind starts the read at 0 whatever the buffer's position.
         */
        private static int track(long handle, boolean video, int codecId, int a, int b, ByteBuffer csd, int... sizes) {
            Writer out = OUTPUTS.get(handle);
            if (out == null) {
                return -22;
            }
            byte[][] parts = new byte[sizes.length][];
            csd.rewind();
            for (int i = 0; i < sizes.length; i++) {
                parts[i] = new byte[sizes[i]];
                csd.get(parts[i]);
            }
            try {
                return out.track(video, codecId, a, b, parts);
            } catch (IOException e) {
                return -5;
            }
        }

        @Implementation
        protected static int nAddVideoTrack(long handle, int codecId, int width, int height, ByteBuffer csd, int csd0Size, int csd1Size) {
            return track(handle, true, codecId, width, height, csd, csd0Size, csd1Size);
        }

        @Implementation
        protected static int nAddAudioTrack(long handle, int codecId, int sampleRate, int channelCount, ByteBuffer csd, int csd0Size, int csd1Size, int csd2Size) {
            return track(handle, false, codecId, sampleRate, channelCount, csd, csd0Size, csd1Size, csd2Size);
        }

        @Implementation
        protected static int nStart(long handle) {
            // Start only checks that the handle is open; tracks can be added until the writer
            // closes.
            return OUTPUTS.containsKey(handle) ? 0 : -22;
        }

        @Implementation
        protected static int nStop(long handle) {
            // Stop closes the file. A later nClose finds no writer and returns 0.
            return close(handle);
        }

        @Implementation
        protected static void nClose(long handle) {
            close(handle);
        }

        private static int close(long handle) {
            Writer out = OUTPUTS.remove(handle);
            try {
                if (out != null) {
                    out.close();
                }
                return 0;
            } catch (IOException e) {
                return -5;
            }
        }

        /** DefaultMediaMuxer passes (track, buffer, offset, size, pts, dts, flags). */
        @Implementation
        protected static int nWriteSampleData(long handle, int trackIndex, ByteBuffer buffer, int offset, int size, long pts, long dts, int flags) {
            Writer out = OUTPUTS.get(handle);
            if (out == null) {
                return -22;
            }
            // Copies size bytes from offset through a duplicate, so the caller's buffer position
            // stays unchanged. Only pts is written; dts and the rest of the buffer are not.
            byte[] data = new byte[size];
            ByteBuffer view = buffer.duplicate();
            view.position(offset);
            view.get(data, 0, size);
            try {
                out.sample(trackIndex, flags, pts, data);
                return 0;
            } catch (IOException e) {
                return -5;
            }
        }

        @Implementation
        protected static int nSetVideoDisplayMatrix(long handle, int index, int x, int y, int w, int h, int flags) {
            // The matrix is accepted and not recorded.
            return 0;
        }
    }

    /**
     * The native joiner: configure takes the tracks of the first file, each append copies a file's
     * samples onto the timeline. Its callers pass (path, timeline start, timeline end, input start),
     * all in microseconds.
     */
    @Implements(NativeMediaJoiner.class)
    public static class ShadowJoiner {
        /**
         * Kept apart from the muxer's OUTPUTS, though its handles come from the same counter.
         */
        static final Map<Long, Writer> JOINS = new ConcurrentHashMap<>();

        @Implementation
        protected static long nInitialize(String path) {
            try {
                long handle = HANDLES.getAndIncrement();
                JOINS.put(handle, new Writer(path));
                return handle;
            } catch (IOException e) {
                return 0;
            }
        }

        @Implementation
        protected static int nConfigure(long opaque, String source) {
            // Only the track records of source are copied; its samples arrive through nAppend.
            Container container = Container.read(source);
            Writer out = JOINS.get(opaque);
            if (container == null || out == null) {
                return -22;
            }
            try {
                for (Container.Track track : container.tracks) {
                    out.track(track.video, track.codecId, track.a, track.b, track.csd);
                }
                return 0;
            } catch (IOException e) {
                return -5;
            }
        }

        @Implementation
        protected static int nAppend(long opaque, String path, long outputStart, long outputEnd, long inputStart) {
            Container container = Container.read(path);
            Writer out = JOINS.get(opaque);
            if (container == null || out == null) {
                return -22;
            }
            try {
                for (Container.Sample sample : container.samples) {
                    // With inputStart 1,000,000, outputStart 5,000,000 and outputEnd 6,000,000:
                    // 1,200,000 maps to 5,200,000 and is kept, 2,000,000 maps to 6,000,000 and is
                    // dropped, and 900,000 is dropped as earlier than inputStart. Track indices
                    // are copied unchanged, so every appended file must list its tracks as the
                    // configured one did.
                    long time = sample.ptsUs - inputStart + outputStart;
                    if (sample.ptsUs >= inputStart && time < outputEnd) {
                        out.sample(sample.track, sample.flags, time, sample.data);
                    }
                }
                return 0;
            } catch (IOException e) {
                return -5;
            }
        }

        @Implementation
        protected static int nFinish(long opaque) {
            Writer out = JOINS.remove(opaque);
            try {
                if (out != null) {
                    out.close();
                }
                return 0;
            } catch (IOException e) {
                return -5;
            }
        }

        @Implementation
        protected static void nClose(long opaque) {
            // Same as finishing; a second call finds no writer and returns 0.
            nFinish(opaque);
        }
    }

    /** Reads files in the layout above; other files go to Robolectric's extractor. */
    @Implements(MediaExtractor.class)
    public static class ShadowExtractor extends ShadowMediaExtractor {
        /**
         * Null when the data source is not in the layout, in which case every call goes to the
         * superclass.
         */
        private Container container;
        private final java.util.Set<Integer> selected = new java.util.HashSet<>();
        /**
         * Index into container.samples of the current sample.
         */
        private int position;

        @Override
        @Implementation
        protected void setDataSource(String path) {
            container = Container.read(path);
            if (container == null) {
                super.setDataSource(path);
            }
        }

        @Override
        @Implementation
        protected int getTrackCount() {
            return container != null ? container.tracks.size() : super.getTrackCount();
        }

        @Override
        @Implementation
        protected MediaFormat getTrackFormat(int index) {
            return container != null ? container.tracks.get(index).format() : super.getTrackFormat(index);
        }

        @Override
        @Implementation
        protected void selectTrack(int index) {
            if (container == null) {
                super.selectTrack(index);
                return;
            }
            selected.add(index);
            skipUnselected();
        }

        @Override
        @Implementation
        protected void unselectTrack(int index) {
            if (container == null) {
                super.unselectTrack(index);
                return;
            }
            selected.remove(index);
            skipUnselected();
        }

        private void skipUnselected() {
            // With no track selected, the position stays put, so every sample is visited.
            while (!selected.isEmpty() && position < container.samples.size() && !selected.contains(container.samples.get(position).track)) {
                position++;
            }
        }

        private Container.Sample current() {
            return position < container.samples.size() ? container.samples.get(position) : null;
        }

        @Implementation
        protected void seekTo(long timeUs, int mode) {
            if (container == null) {
                // For other files, seeking does nothing.
                return;
            }
            // the last sync sample of the selected tracks at or before timeUs
            int found = 0;
            for (int i = 0; i < container.samples.size(); i++) {
                Container.Sample sample = container.samples.get(i);
                if (selected.contains(sample.track) && sample.ptsUs <= timeUs
                        && (sample.flags & MediaExtractor.SAMPLE_FLAG_SYNC) != 0) {
                    found = i;
                }
            }
            position = found;
            skipUnselected();
        }

        @Override
        @Implementation
        protected boolean advance() {
            if (container == null) {
                return super.advance();
            }
            if (current() == null) {
                return false;
            }
            position++;
            skipUnselected();
            return current() != null;
        }

        @Override
        @Implementation
        protected int readSampleData(ByteBuffer buffer, int offset) {
            if (container == null) {
                return super.readSampleData(buffer, offset);
            }
            Container.Sample sample = current();
            if (sample == null) {
                return -1;
            }
            ByteBuffer view = buffer.duplicate();
            // The sample is written at offset regardless of the caller's position and limit. The
            // buffer then exposes exactly the sample, from offset to offset plus its length.
            view.clear();
            view.position(offset);
            view.put(sample.data);
            buffer.position(offset);
            buffer.limit(offset + sample.data.length);
            return sample.data.length;
        }

        @Override
        @Implementation
        protected int getSampleTrackIndex() {
            if (container == null) {
                return super.getSampleTrackIndex();
            }
            Container.Sample sample = current();
            return sample == null ? -1 : sample.track;
        }

        @Implementation
        protected long getSampleTime() {
            if (container == null) {
                // Other files report 0 here rather than delegating.
                return 0;
            }
            Container.Sample sample = current();
            return sample == null ? -1 : sample.ptsUs;
        }

        @Implementation
        protected int getSampleFlags() {
            if (container == null) {
                return 0;
            }
            Container.Sample sample = current();
            // Only the sync bit is passed on; other stored codec flags such as end-of-stream are
            // dropped.
            return sample == null ? 0 : sample.flags & MediaExtractor.SAMPLE_FLAG_SYNC;
        }
    }

    /**
     * Answers the duration and the video size of files in the layout above, and their frames: a
     * plain bitmap of the video's size for the frame nearest the time asked, its shade the frame's
     * place in the clip (the frames carry no pixels). Other files go to Robolectric's.
     */
    @Implements(MediaMetadataRetriever.class)
    public static class ShadowRetriever extends ShadowMediaMetadataRetriever {
        private Container container;

        @Override
        @Implementation
        protected Bitmap getFrameAtTime(long timeUs, int option) {
            if (container == null) {
                return super.getFrameAtTime(timeUs, option);
            }
            Container.Sample frame = null;
            for (Container.Sample sample : container.samples) {
                Container.Track track = container.tracks.get(sample.track);
                // The video sample whose time is closest to timeUs wins. Ties keep the earlier one
                // in file order, because the comparison is strict.
                if (track.video && (frame == null || Math.abs(sample.ptsUs - timeUs) < Math.abs(frame.ptsUs - timeUs))) {
                    frame = sample;
                }
            }
            if (frame == null) {
                return null;
            }
            Container.Track video = container.tracks.get(frame.track);
            Bitmap bitmap = Bitmap.createBitmap(video.a, video.b, Bitmap.Config.ARGB_8888);
            // The shade is the frame's place between the first and last time: frame 40,000 in a 0
            // to 80,000 µs clip gives 255 × 40,000 / 80,000 = 127. Math.max keeps a one-frame clip
            // from dividing by zero, which gives shade 0.
            int shade = (int) (255 * (frame.ptsUs - video.firstUs) / Math.max(1, video.lastUs - video.firstUs));
            bitmap.eraseColor(Color.rgb(shade, shade, shade));
            return bitmap;
        }

        @Override
        @Implementation
        protected void setDataSource(String path) {
            container = Container.read(path);
            // The path is passed to Robolectric's retriever as well, whatever the layout.
            super.setDataSource(path);
        }

        @Override
        @Implementation
        protected String extractMetadata(int key) {
            if (container == null) {
                return super.extractMetadata(key);
            }
            Container.Track video = null;
            // The first video track in file order answers the video keys.
            for (Container.Track track : container.tracks) {
                if (track.video && video == null) {
                    video = track;
                }
            }
            switch (key) {
                case MediaMetadataRetriever.METADATA_KEY_DURATION:
                    // µs are turned into ms by integer division: 120,000 µs gives "120".
                    return String.valueOf(container.durationUs() / 1000);
                case MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH:
                    return video == null ? null : String.valueOf(video.a);
                case MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT:
                    return video == null ? null : String.valueOf(video.b);
                case MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO:
                    return video == null ? null : "yes";
                case MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION:
                    return video == null ? null : "0";
                default:
                    return super.extractMetadata(key);
            }
        }
    }

    /**
     * getTimestamp on a SurfaceTexture returns the time postFrame stored for it.
     */
    @Implements(SurfaceTexture.class)
    public static class ShadowFrameTimes extends org.robolectric.shadows.ShadowSurfaceTexture {
        @RealObject
        private SurfaceTexture realSurfaceTexture;

        @Implementation
        protected long nativeGetTimestamp() {
            Long time = FRAME_TIMES.get(realSurfaceTexture);
            // A texture that never received a frame reports 0.
            return time == null ? 0 : time;
        }
    }
}
