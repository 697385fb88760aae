/*
 * Robolectric shadows that stand in for camera2 hardware. The camera manager adds a back and a
 * front camera the first time ids are asked for. A session's repeating request starts a background
 * thread that pushes a timestamped frame to each target surface every 33 ms until the request is
 * replaced or the session closes. Plain Surface targets get frames through
 * ShadowMediaDevice.postFrame; other surfaces are locked and posted. Images from a reader get
 * zero-filled YUV plane buffers sized from the image.
 */
package com.taobao.taopai.camera;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.impl.CameraCaptureSessionImpl;
import android.media.Image;
import android.os.Handler;
import android.util.Range;
import android.util.Size;
import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCaptureSessionImpl;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraManager;
import org.robolectric.shadows.ShadowImageReader;
import org.robolectric.shadows.StreamConfigurationMapBuilder;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.reflect.Array;
import java.nio.ByteBuffer;
import java.util.Collection;

/**
 * Stand-in for the device's cameras under Robolectric: a back and a front camera (720p preview),
 * whose repeating preview request delivers a frame every 33 ms, with its time, into each preview
 * SurfaceTexture it targets. Listed in robolectric.properties.
 */
public class ShadowCameraDevice {

    @Implements(CameraManager.class)
    public static class ShadowCameras extends ShadowCameraManager {
        /**
         * The two cameras are added lazily, once. Without this flag every later id query would add
         * them again.
         */
        private boolean added;

        @Override
        @Implementation
        protected String[] getCameraIdList() throws CameraAccessException {
            if (!added) {
                added = true;
                addCamera("0", characteristics(CameraMetadata.LENS_FACING_BACK));
                addCamera("1", characteristics(CameraMetadata.LENS_FACING_FRONT));
            }
            return super.getCameraIdList();
        }

        /**
         * Builds a full-level 1280x720 camera with a single 30 to 30 fps range, no flash,
         * continuous-video autofocus only, a maximum digital zoom of 1, and no AF or AE regions.
         */
        private static CameraCharacteristics characteristics(int facing) {
            CameraCharacteristics c = ShadowCameraCharacteristics.newCameraCharacteristics();
            ShadowCameraCharacteristics s = Shadow.extract(c);
            Size size = new Size(1280, 720);
            s.set(CameraCharacteristics.LENS_FACING, facing);
            s.set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_FULL);
            // The same 1280x720 size is listed for the default output format and for YUV_420_888,
            // so preview surfaces and YUV readers both find it.
            s.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                    .addOutputSize(size).addOutputSize(ImageFormat.YUV_420_888, size).build());
            // The front camera reports 270 degrees and the back camera 90.
            s.set(CameraCharacteristics.SENSOR_ORIENTATION, facing == CameraMetadata.LENS_FACING_FRONT ? 270 : 90);
            s.set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, new Rect(0, 0, 1280, 720));
            s.set(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES, new Range[]{new Range<>(30, 30)});
            s.set(CameraCharacteristics.FLASH_INFO_AVAILABLE, false);
            s.set(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES, new int[]{CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_VIDEO});
            s.set(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM, 1f);
            s.set(CameraCharacteristics.CONTROL_MAX_REGIONS_AF, 0);
            s.set(CameraCharacteristics.CONTROL_MAX_REGIONS_AE, 0);
            return c;
        }
    }

    @Implements(CameraCaptureSessionImpl.class)
    public static class ShadowPreviewSession extends ShadowCameraCaptureSessionImpl {
        /**
         * The thread for the current repeating request, or null when none is running.
         */
        private Thread sensor;

        @Override
        @Implementation
        protected int setRepeatingRequest(CaptureRequest request, CameraCaptureSession.CaptureCallback callback, Handler handler)
                throws CameraAccessException {
            // The old thread is stopped first, so a new repeating request replaces it rather than
            // running beside it.
            stopSensor();
            // The target surfaces are read once through the hidden getTargets method; the thread
            // keeps that collection for its whole life.
            Collection<Surface> targets = ReflectionHelpers.callInstanceMethod(request, "getTargets");
            // the sensor runs on real time: the host's clock only moves when a test idles the main looper
            Thread thread = new Thread(() -> {
                try {
                    // An interrupt between frames ends the loop here. An interrupt during sleep
                    // throws and is caught below.
                    while (!Thread.currentThread().isInterrupted()) {
                        // One timestamp per frame is shared by every target.
                        long time = System.nanoTime();
                        for (Surface target : targets) {
                            // This is an exact class comparison, so any Surface subclass takes the
                            // lock-and-post branch.
                            if (target.getClass() == Surface.class) {
                                com.taobao.taopai.media.ShadowMediaDevice.postFrame(target, time);
                            } else {
                                // an ImageReader's surface: the frame's YUV buffer is queued to the reader
                                target.unlockCanvasAndPost(target.lockCanvas(null));
                            }
                        }
                        // 33 ms gives about 1000 / 33 ≈ 30 frames per second, matching the 30 fps
                        // range above.
                        Thread.sleep(33);
                    }
                } catch (InterruptedException e) {
                    // closed
                }
            }, "CameraStandIn");
            // As a daemon, a thread still running does not keep the JVM alive.
            thread.setDaemon(true);
            sensor = thread;
            thread.start();
            // Every call returns the same sequence id, 1.
            return 1;
        }

        @Override
        @Implementation
        protected void close() {
            stopSensor();
            super.close();
        }

        /**
         * Interrupts without joining, so a frame already being delivered may still finish after
         * this returns.
         */
        private void stopSensor() {
            if (sensor != null) {
                sensor.interrupt();
                sensor = null;
            }
        }
    }

    /** A preview image's planes: the YUV 4:2:0 buffers of a camera frame (black). */
    @Implements(className = "android.media.ImageReader$SurfaceImage")
    public static class ShadowPreviewImage extends ShadowImageReader.ShadowSurfaceImage {
        @RealObject
        private Image image;

        @Implementation
        protected Object nativeCreatePlanes(int numPlanes, int readerFormat, long readerUsage) {
            // The hidden nested plane class is loaded by name through the image's class loader.
            Class<?> planeClass = ReflectionHelpers.loadClass(Image.class.getClassLoader(), "android.media.ImageReader$SurfaceImage$SurfacePlane");
            Object planes = Array.newInstance(planeClass, numPlanes);
            for (int i = 0; i < numPlanes; i++) {
                // Plane 0 is full size and the others are half in each dimension. For 1280x720
                // that gives a 921600-byte Y buffer and 640x360 = 230400 bytes for each other
                // plane.
                int width = i == 0 ? image.getWidth() : image.getWidth() / 2;
                int height = i == 0 ? image.getHeight() : image.getHeight() / 2;
                // The inner-class constructor takes the image as its outer instance, then the
                // width as row stride and 1 as pixel stride, then a zero-filled buffer.
                Array.set(planes, i, ReflectionHelpers.callConstructor(planeClass,
                        ClassParameter.from(image.getClass(), image), ClassParameter.from(int.class, width),
                        ClassParameter.from(int.class, 1), ClassParameter.from(ByteBuffer.class, ByteBuffer.allocate(width * height))));
            }
            return planes;
        }
    }
}
