/*
 * Opens legacy cameras and caches one CameraCharacteristics1 per camera id, with the cache sized
 * from Camera.getNumberOfCameras when the manager is created. openCamera starts an OpenTask that
 * opens the Camera on a new HandlerThread and replaces a CameraInfo-only placeholder with
 * characteristics read from the camera's Parameters. It then posts onOpened with a new
 * CameraDevice1 to the caller's handler. On failure the camera is released, the thread quit and
 * onError posted instead. On success the thread passes to the device, which quits it on release.
 */
package com.taobao.taopai.camera.v1;

import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;

import com.taobao.taopai.logging.Log;

public class CameraManager1 {
    /**
     * The id range is fixed at construction; an id at or beyond the count makes getCharacteristics
     * throw ArrayIndexOutOfBoundsException.
     */
    private final CameraCharacteristics1[] characteristicsCache = new CameraCharacteristics1[Camera.getNumberOfCameras()];

    public int getCameraCount() {
        return characteristicsCache.length;
    }

    /**
     * Synchronized with setCharacteristics because each OpenTask reads and replaces cache entries
     * from its own thread.
     */
    public synchronized CameraCharacteristics1 getCharacteristics(int cameraId) throws Exception {
        if (null == characteristicsCache[cameraId]) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            characteristicsCache[cameraId] = new CameraCharacteristics1(info);
        }
        return characteristicsCache[cameraId];
    }

    public synchronized void setCharacteristics(int cameraId, CameraCharacteristics1 characteristics) {
        characteristicsCache[cameraId] = characteristics;
    }

    public void openCamera(int cameraId, CameraDevice1.StateCallback callback, Handler callbackHandler) {
        new OpenTask(cameraId, callback, callbackHandler).start();
    }

    private class OpenTask implements Runnable {
        private final int cameraId;
        private final CameraDevice1.StateCallback callback;
        private final Handler handler;
        private final HandlerThread thread;

        OpenTask(int cameraId, CameraDevice1.StateCallback callback, Handler callbackHandler) {
            this.cameraId = cameraId;
            this.callback = callback;
            this.handler = callbackHandler;
            // The thread is named after the camera id and, if the open succeeds, becomes the
            // CameraDevice1's message thread.
            this.thread = new HandlerThread("Camera" + cameraId);
        }

        @Override
        public void run() {
            int expType = 0;
            CameraCharacteristics1 characteristics = null;
            Camera camera = null;
            try {
                camera = Camera.open(cameraId);
                characteristics = getCharacteristics(cameraId);
                // Only the first successful open of a camera reads Parameters; later opens reuse
                // the cached full characteristics.
                if (characteristics.isEmpty()) {
                    Camera.Parameters params = camera.getParameters();
                    characteristics = new CameraCharacteristics1(characteristics, params);
                    setCharacteristics(cameraId, characteristics);
                }
            } catch (Exception err) {
                Log.error("CameraManager1", "camera open failed", err);
                if (null != camera) {
                    camera.release();
                }
                notifyError(expType, err);
                return;
            }
            // Guards the case where Camera.open returns null without throwing, which the catch
            // above would not see.
            if (null == camera) {
                Log.error("CameraManager1", "unexpected null value returned by Camera.open(int)");
                // in case of unexpected error
                notifyError(expType, new NullPointerException());
                return;
            }
            final CameraDevice1 device = new CameraDevice1(cameraId, camera, characteristics,
                    thread, callback, handler);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onOpened(device);
                }
            });
        }

        /**
         * The open runs on the new thread's looper, so Camera.open and the Camera callbacks it
         * later delivers use that thread.
         */
        public void start() {
            thread.start();
            new Handler(thread.getLooper()).post(this);
        }

        /**
         * The thread is quit because no device will own it, and onError receives a null device.
         */
        private void notifyError(final int expType, final Exception error) {
            thread.quitSafely();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(null, expType, error);
                }
            });
        }
    }
}
