/*
 * Hosts the scan page fragment in the content view and owns its camera. onCreate builds both and
 * links them, preview frames go to the page, and onDestroy destroys the camera. Key presses and
 * window focus changes are also forwarded to the page.
 */
package com.taobao.taobao.scancode.gateway.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.taobao.android.camera.CameraManager;
import com.taobao.android.scanui.IPage;

/**
 * 扫码页面：承载扫码主页面（ScanMainFragment），给它相机和相机的预览帧
 */
public class ScancodeGatewayActivity extends FragmentActivity {
    private IPage page;
    private CameraManager cameraManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 相机不能跨页面重建恢复：每次都新建扫码主页面，它要在onCreate前拿到相机
        super.onCreate(null);
        ScanMainFragment fragment = new ScanMainFragment();
        // The page gets the launching intent's extras as its arguments.
        fragment.setArguments(getIntent().getExtras());
        page = fragment;
        cameraManager = new CameraManager(this);
        // Each preview callback hands the frame to the page; the third lambda argument is ignored.
        cameraManager.addPreviewCallback((data, camera, front) -> page.onPreviewFrame(data, camera));
        page.setCameraManager(cameraManager);
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, page.getFragment()).commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // If the page handles the key, the activity's default key handling is skipped.
        return page.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        page.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cameraManager.destroy();
    }
}
