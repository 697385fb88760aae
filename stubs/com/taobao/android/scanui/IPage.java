// Stand-in for the scan SDK's page contract: a scan page in the scan host, which hands it the camera, the preview frames, keys and focus changes.
package com.taobao.android.scanui;

import android.hardware.Camera;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.taobao.android.camera.CameraManager;

public interface IPage {
    void setTabBarController(TabBarController tabBarController);

    Fragment getFragment();

    void setCameraManager(CameraManager cameraManager);

    void onPreviewFrame(byte[] data, Camera camera);

    boolean onKeyDown(int keyCode, KeyEvent event);

    void onSelectedTabClick();

    void onWindowFocusChanged(boolean hasFocus);

    /** The host's tab bar, where the page sits in one. */
    interface TabBarController {
    }
}
