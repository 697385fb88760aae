package com.taobao.taopai.media;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCrypto;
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
import org.robolectric.shadows.ShadowSurface;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the device's codecs and native muxer under Robolectric. The codecs are Robolectric's
 * byte-buffer codecs, which hand on what they are fed with its times, plus the surface mode: an
 * encoder's input surface takes each frame drawn into it (at the presentation time EGL set) as an
 * input of the encoder, and a decoder that renders into a SurfaceTexture's surface delivers each
 * rendered sample as a frame with its time. The native muxer (and its I/O context) writes the
 * tracks and samples it is given to its file, as {@link ShadowMediaDevice.Container} reads them.
 * Listed in robolectric.properties.
 */
public class ShadowMediaDevice {

    /** The file layout the muxer stand-in writes and the extractor stand-in reads. */
    public static final int MAGIC = 0x54504d31;

    static final Map<Surface, ShadowSurfaceCodec> INPUT_SURFACES = Collections.synchronizedMap(new IdentityHashMap<>());
    static final Map<EGLSurface, Object> WINDOWS = Collections.synchronizedMap(new IdentityHashMap<>());
    static final Map<EGLSurface, Long> PRESENTATION_TIMES = Collections.synchronizedMap(new IdentityHashMap<>());
    public static final Map<SurfaceTexture, Long> FRAME_TIMES = Collections.synchronizedMap(new java.util.WeakHashMap<>());

    /** Hands a frame to the SurfaceTexture behind surface, as a producer does; its time in ns. */
    public static void postFrame(Surface surface, long timeNs) {
        SurfaceTexture texture = ((ShadowSurface) Shadow.extract(surface)).getSurfaceTexture();
        if (texture == null) {
            return;
        }
        FRAME_TIMES.put(texture, timeNs);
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
            ShadowSurfaceCodec codec = INPUT_SURFACES.get(window);
            if (codec != null) {
                codec.onFrameDrawn(ns);
            } else {
                postFrame((Surface) window, ns);
            }
        }
    }

    @Implements(MediaCodec.class)
    public static class ShadowSurfaceCodec extends ShadowMediaCodec {
        @RealObject
        private MediaCodec realCodec;
        private Surface inputSurface;
        private Surface outputSurface;
        private boolean encoder;
        private long frames;

        private static Object[] withConfig(String[] keys, Object[] values, String[] outKeys) {
            List<String> k = new java.util.ArrayList<>(Arrays.asList(keys == null ? new String[0] : keys));
            List<Object> v = new java.util.ArrayList<>(Arrays.asList(values == null ? new Object[0] : values));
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
            outputSurface = encoder ? null : surface;
            if (encoder && keys != null && Arrays.asList(keys).contains("mime")) {
                return withConfig(keys, values, new String[1]);
            }
            return new Object[]{keys, values};
        }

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

        @Override
        @Implementation
        protected void native_setCallback(MediaCodec.Callback callback) {
            super.native_setCallback(callback);
            // the platform takes the callback in the configured state; Robolectric's codec picks its mode at configure
            ReflectionHelpers.setField(this, "isAsync", callback != null);
        }

        @Implementation
        protected void postEventFromNative(int what, int arg1, int arg2, Object obj) {
            // a codec fed through its input surface offers no input buffers
            if (what == 1 && arg1 == 1 && inputSurface != null) {
                return;
            }
            org.robolectric.util.reflector.Reflector.reflector(CodecEvents.class, realCodec).postEventFromNative(what, arg1, arg2, obj);
        }

        @org.robolectric.util.reflector.ForType(MediaCodec.class)
        interface CodecEvents {
            @org.robolectric.util.reflector.Direct
            void postEventFromNative(int what, int arg1, int arg2, Object obj);
        }

        @Implementation
        protected Surface createInputSurface() {
            inputSurface = new Surface(new SurfaceTexture(0));
            INPUT_SURFACES.put(inputSurface, this);
            return inputSurface;
        }

        @Implementation
        protected void signalEndOfInputStream() {
            queueFrame(0, MediaCodec.BUFFER_FLAG_END_OF_STREAM, null);
        }

        void onFrameDrawn(long timeNs) {
            // a frame carries its number and time
            queueFrame(timeNs / 1000, frames == 0 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0,
                    ByteBuffer.allocate(16).putLong(frames++).putLong(timeNs));
        }

        private synchronized void queueFrame(long ptsUs, int flags, ByteBuffer data) {
            List<Integer> owned = ReflectionHelpers.getField(this, "inputBuffersPendingQueuing");
            java.util.concurrent.BlockingQueue<Integer> free = ReflectionHelpers.getField(this, "inputBuffersPendingDequeue");
            Integer index;
            synchronized (owned) {
                index = owned.isEmpty() ? null : owned.get(0);
            }
            if (index == null) {
                index = free.poll();
                if (index == null) {
                    return;
                }
                owned.add(index);
            }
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

        @Override
        @Implementation
        protected void releaseOutputBuffer(int index, boolean render) {
            if (render && outputSurface != null) {
                MediaCodec.BufferInfo[] infos = ReflectionHelpers.getField(this, "outputBufferInfos");
                postFrame(outputSurface, infos[index].presentationTimeUs * 1000);
            }
            super.releaseOutputBuffer(index, render);
        }

        @Implementation
        protected void release() {
            if (inputSurface != null) {
                INPUT_SURFACES.remove(inputSurface);
            }
            ReflectionHelpers.callInstanceMethod(MediaCodec.class, realCodec, "native_release");
        }
    }

    @Implements(EGLExt.class)
    public static class ShadowPresentationTime {
        @Implementation
        protected static boolean eglPresentationTimeANDROID(EGLDisplay display, EGLSurface surface, long time) {
            PRESENTATION_TIMES.put(surface, time);
            return true;
        }
    }

    private static final AtomicLong HANDLES = new AtomicLong(1);
    static final Map<Long, String> PATHS = new ConcurrentHashMap<>();
    static final Map<Long, DataOutputStream> OUTPUTS = new ConcurrentHashMap<>();

    @Implements(IOContext.class)
    public static class ShadowIOContext {
        @Implementation
        protected static long nInitializePath(String path, boolean write) {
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
                return 0;
            }
            try {
                DataOutputStream out = new DataOutputStream(new java.io.BufferedOutputStream(new FileOutputStream(path)));
                out.writeInt(MAGIC);
                long handle = HANDLES.getAndIncrement();
                OUTPUTS.put(handle, out);
                return handle;
            } catch (IOException e) {
                return 0;
            }
        }

        private static int track(long handle, boolean video, int codecId, int a, int b, ByteBuffer csd, int... sizes) {
            DataOutputStream out = OUTPUTS.get(handle);
            try {
                out.writeByte('T');
                out.writeBoolean(video);
                out.writeInt(codecId);
                out.writeInt(a);
                out.writeInt(b);
                out.writeInt(sizes.length);
                csd.rewind();
                for (int size : sizes) {
                    byte[] part = new byte[size];
                    csd.get(part);
                    out.writeInt(size);
                    out.write(part);
                }
                return COUNTS.merge(handle, 1, Integer::sum) - 1;
            } catch (IOException e) {
                return -5;
            }
        }

        static final Map<Long, Integer> COUNTS = new ConcurrentHashMap<>();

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
            return 0;
        }

        @Implementation
        protected static int nStop(long handle) {
            return nClose0(handle);
        }

        @Implementation
        protected static void nClose(long handle) {
            nClose0(handle);
        }

        private static int nClose0(long handle) {
            DataOutputStream out = OUTPUTS.remove(handle);
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    return -5;
                }
            }
            return 0;
        }

        @Implementation
        protected static int nWriteSampleData(long handle, int trackIndex, ByteBuffer buffer, int offset, int size, long pts, long dts, int flags) {
            DataOutputStream out = OUTPUTS.get(handle);
            if (out == null) {
                return -22;
            }
            try {
                byte[] data = new byte[size];
                ByteBuffer view = buffer.duplicate();
                view.position(offset);
                view.get(data, 0, size);
                synchronized (out) {
                    out.writeByte('S');
                    out.writeInt(trackIndex);
                    out.writeInt(flags);
                    out.writeLong(pts);
                    out.writeInt(size);
                    out.write(data);
                }
                return 0;
            } catch (IOException e) {
                return -5;
            }
        }

        @Implementation
        protected static int nSetVideoDisplayMatrix(long handle, int index, int x, int y, int w, int h, int flags) {
            return 0;
        }
    }

    @Implements(SurfaceTexture.class)
    public static class ShadowFrameTimes extends org.robolectric.shadows.ShadowSurfaceTexture {
        @RealObject
        private SurfaceTexture realSurfaceTexture;

        @Implementation
        protected long nativeGetTimestamp() {
            Long time = FRAME_TIMES.get(realSurfaceTexture);
            return time == null ? 0 : time;
        }
    }
}
