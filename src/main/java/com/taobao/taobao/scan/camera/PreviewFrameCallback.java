/*
 * Receives a preview frame's raw bytes together with the Camera and a front-camera flag.
 */
package com.taobao.taobao.scan.camera;

import android.hardware.Camera;

/**
 *
 * 预览回调接口
 * 
 */
public interface PreviewFrameCallback {
    void onFrame(byte[] imageData,Camera camera, boolean mIsFront);
}
