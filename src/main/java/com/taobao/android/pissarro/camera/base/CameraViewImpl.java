package com.taobao.android.pissarro.camera.base;

/**
 * The camera behind the picker's camera view.
 */
public abstract class CameraViewImpl {

    /**
     * Told when the camera can not be used (opening or previewing failed).
     */
    public interface OnExceptionHandler {
        void onHandleException();
    }
}
