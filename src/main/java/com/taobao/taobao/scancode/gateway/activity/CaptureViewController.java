/*
 * Camera and decoding state for the scan page. Setters inject the global state, camera manager and
 * scan controller, and the fragment forwards its lifecycle calls here. init asks the global state
 * to request a start. startPreview opens the camera and starts the state, and stopPreview stops
 * the state and closes the camera. Preview frames reach the scan controller only between onResume
 * and onPause. The remaining setters only store values.
 */
package com.taobao.taobao.scancode.gateway.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.android.camera.CameraManager;
import com.taobao.android.scancode.common.object.ScancodeType;
import com.taobao.android.scanui.IPage;
import com.taobao.taobao.scancode.Monitor.ScancodeGlobalState;

import java.util.HashMap;

/**
 * 扫码页的取景控制：页面可见时打开相机预览，把预览帧交给扫码控制器解码
 */
public class CaptureViewController {
    private static final String PAGE_NAME = "Page_ScanHome";

    private ScancodeGlobalState scancodeGlobalState;
    private CameraManager cameraManager;
    /**
     * This stays null until setScanController is called, and frames are dropped while it is null.
     */
    private ScanControlWrapper.ScanController scanController;
    private FrameLayout preview;
    /** 页面在前台时才解码 */
    private boolean resumed;

    private String activityId;
    private String desc;
    private ScancodeType scanMode;
    private boolean isScanActivity;
    private String callbackAction;
    private IPage.TabBarController tabBarController;
    private HashMap<String, String> festivalArgs;

    public CaptureViewController(ScanMainFragment page) {
    }

    public void setScancodeGlobalState(ScancodeGlobalState scancodeGlobalState) {
        this.scancodeGlobalState = scancodeGlobalState;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setScanMode(ScancodeType scanMode) {
        this.scanMode = scanMode;
    }

    public void setIsScanActivity(boolean isScanActivity) {
        this.isScanActivity = isScanActivity;
    }

    public void setCallbackAction(String callbackAction) {
        this.callbackAction = callbackAction;
    }

    public void setTabBarController(IPage.TabBarController tabBarController) {
        this.tabBarController = tabBarController;
    }

    public void setCameraManager(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
    }

    public void setScanController(ScanControlWrapper.ScanController scanController) {
        this.scanController = scanController;
    }

    public void setFestivalArgs(HashMap<String, String> festivalArgs) {
        this.festivalArgs = festivalArgs;
    }

    public String getPageName() {
        return PAGE_NAME;
    }

    /** 防伪码的结果页要防伪服务端，本构建没有，所以不会打开结果页 */
    public View getResultViewController() {
        return null;
    }

    /** 关掉打开着的防伪结果页时为true；本构建不会打开它 */
    public boolean closeAntiOriginDecodeResult() {
        return false;
    }

    public void init() {
        // scancodeGlobalState must be set before init, startPreview or stopPreview, which call it
        // without a null check.
        scancodeGlobalState.requestStart();
    }

    public void onCreate() {
    }

    public void onCreateView(View rootView) {
        // The root view must be a FrameLayout, or this cast throws ClassCastException.
        preview = (FrameLayout) rootView;
        // The render container is set only here, so setCameraManager has to be called before
        // onCreateView for the camera to get its container.
        if (cameraManager != null) {
            cameraManager.setRenderContainer(preview);
        }
    }

    public void onStart() {
    }

    public void onResume() {
        resumed = true;
    }

    /** 打开相机；相机打开后扫码页开始预览 */
    public void startPreview() {
        if (cameraManager != null) {
            // Without a camera manager, no camera is opened, but the global state is still
            // started.
            cameraManager.openCamera();
        }
        scancodeGlobalState.start();
    }

    public void onPreviewFrame(byte[] data, Camera camera) {
        // Frames that arrive while paused, or before a scan controller is set, are dropped, so
        // nothing is decoded while the page is in the background.
        if (resumed && scanController != null) {
            scanController.decode(data, camera);
        }
    }

    public void onPause() {
        // Decoding stops at once, but the camera stays open until stopPreview.
        resumed = false;
    }

    /** 离开页面时交还相机 */
    public void stopPreview() {
        // The global state is stopped before the camera is closed.
        scancodeGlobalState.stop();
        if (cameraManager != null) {
            cameraManager.closeCamera();
        }
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    /** 本扫码页不打开别的页面取结果（没有相册入口） */
    public void onActivityResult(int requestCode, int resultCode, Intent data, Activity activity) {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }
}
