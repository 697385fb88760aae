// Stand-in for the picker's camera view (a camera device): this host has no camera, so it keeps the facing and flash it is given, start opens nothing and a picture is never taken.
package com.taobao.android.pissarro.camera.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.taobao.android.pissarro.camera.base.CameraViewImpl;

import java.util.ArrayList;
import java.util.List;

public class CameraView extends FrameLayout {

    public abstract static class Callback {
        public void onPictureTaken(CameraView cameraView, byte[] data) {
        }

        public void onPictureTaken(CameraView cameraView, Bitmap bitmap) {
        }
    }

    private final List<Callback> mCallbacks = new ArrayList<>();
    private CameraViewImpl.OnExceptionHandler mExceptionHandler;
    private int mFacing;
    private int mFlash;

    public CameraView(Context context) {
        super(context);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addCallback(Callback callback) {
        mCallbacks.add(callback);
    }

    public void removeCallback(Callback callback) {
        mCallbacks.remove(callback);
    }

    public void setExceptionHandler(CameraViewImpl.OnExceptionHandler handler) {
        mExceptionHandler = handler;
    }

    public void start() {
    }

    public void stop() {
    }

    public void setFacing(int facing) {
        mFacing = facing;
    }

    public int getFacing() {
        return mFacing;
    }

    public void setFlash(int flash) {
        mFlash = flash;
    }

    public void takePicture() {
    }
}
