package com.taobao.android.camera;

/**
 * The preview frame callback under the camera package's name (the scan camera's interface).
 */
public interface PreviewFrameCallback extends com.taobao.taobao.scan.camera.PreviewFrameCallback {
}
