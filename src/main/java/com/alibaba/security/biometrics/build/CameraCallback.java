/*
 * Reports camera state: a failure code, or that the camera opened.
 */
package com.alibaba.security.biometrics.build;

/**
 * 相机状态回调
 */
public interface CameraCallback {

    void onError(int code);

    void onOpened();
}
