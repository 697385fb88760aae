// Stand-in for the degrade recorder's camera view (a camera device): there is no camera here, so it keeps the facing, flash and recorder it is given, start opens nothing, a picture is never taken and focusing fails.
package com.taobao.taopai.business.degrade.camera;

import android.content.Context;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class CameraView extends FrameLayout {

    public abstract static class Callback {
        public void onCameraOpened(CameraView cameraView) {
        }

        public void onCameraClosed(CameraView cameraView) {
        }

        public void onPictureTaken(CameraView cameraView, byte[] data) {
        }
    }

    private final List<Callback> callbacks = new ArrayList<>();
    private int facing;
    private int flash;
    private MediaRecorder recorder;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addCallback(Callback callback) {
        if (callback != null) {
            callbacks.add(callback);
        }
    }

    /** No camera device to open: the view stays closed and no callback is told of an opening. */
    public void start() {
    }

    public void stop() {
    }

    public void setFacing(int facing) {
        this.facing = facing;
    }

    public int getFacing() {
        return facing;
    }

    public void setFlash(int flash) {
        this.flash = flash;
    }

    public int getFlash() {
        return flash;
    }

    /** The recorder that would take the camera's frames; null unbinds it. */
    public void bindRecorder(MediaRecorder recorder) {
        this.recorder = recorder;
    }

    /** Without a camera no picture is taken, so onPictureTaken is never called. */
    public void takePicture() {
    }

    /** Focusing at a point given as fractions of the view; with no camera it fails at once. */
    public void autoFocus(float x, float y, float areaSize, CameraViewImpl.FocusCallback callback) {
        if (callback != null) {
            callback.onAutoFocus(false);
        }
    }
}
