/*
 * Callback that receives the Camera so makeSetting can adjust its settings.
 */
package com.taobao.taobao.scan.camera;

import android.hardware.Camera;

/**
 *
 * 相机设置接口
 *
 */
public interface SettingRunnable {
    void makeSetting(Camera camera);
}
