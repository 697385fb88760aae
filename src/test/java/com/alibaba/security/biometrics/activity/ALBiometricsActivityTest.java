package com.alibaba.security.biometrics.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.alibaba.security.biometrics.ALBiometricsEventListener;
import com.alibaba.security.biometrics.build.BiometricsLogic;
import com.alibaba.security.biometrics.build.BiometricsManager;
import com.alibaba.security.biometrics.build.BiometricsPresenter;
import com.alibaba.security.biometrics.build.CameraAdapter;
import com.alibaba.security.biometrics.build.RetryListener;
import com.alibaba.security.biometrics.build.ServiceLocator;
import com.alibaba.security.biometrics.service.build.DetectState;
import com.alibaba.security.biometrics.logic.view.widget.DetectActionResultWidget;
import com.alibaba.security.biometrics.service.build.KeepStillState;
import com.alibaba.security.biometrics.service.build.SaveErrorHandler;
import com.alibaba.security.biometrics.service.listener.OnRetryListener;
import com.alibaba.security.biometrics.service.model.ABDetectContext;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ALBiometricsActivityTest {

    private final List<String> events = new ArrayList<>();

    @After
    public void tearDown() {
        ShadowCamera.clearCameraInfo();
    }

    private Intent startThroughManager(Application app) {
        BiometricsManager manager = new BiometricsManager(app);
        manager.setEventListener(new ALBiometricsEventListener() {
            public void onSuccess(Bundle result) { events.add("success"); }
            public void onCancel(int code) { events.add("cancel " + code); }
        });
        manager.start(app);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void managerOpensLivenessScreenWhoseStateMachineWaitsForAStillFace() {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(0, front);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);

        Intent started = startThroughManager(app);
        assertEquals(ALBiometricsActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<ALBiometricsActivity> controller = Robolectric.buildActivity(ALBiometricsActivity.class, started).setup();
        ALBiometricsActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        BiometricsLogic logic = ServiceLocator.getService(BiometricsPresenter.class).logic;
        assertTrue(logic.checkDetectorPool.getStateContext().getCurrentModule() instanceof KeepStillState);
        assertEquals(DetectState.ADJUST_BEGIN, ABDetectContext.getInstance().getDetectState());
        assertEquals(3, logic.getState());
        assertEquals("请保持不动", activity.getParentView().getMessage().toString());

        SurfaceView surfaceView = activity.getParentView().getSurfaceView();
        for (SurfaceHolder.Callback callback : shadowOf(surfaceView).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surfaceView.getHolder());
        }
        ShadowCamera camera = shadowOf(((CameraAdapter) logic.cameraController).camera);
        assertTrue(camera.isPreviewing());
        Camera.Size size = ((CameraAdapter) logic.cameraController).getPreviewSize();
        camera.invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
        shadowOf(logic.checkDetectorPool.getStateContext().getHandler().getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, ABDetectContext.getInstance().getFrameCount());
        assertEquals(DetectState.ADJUST_BEGIN, ABDetectContext.getInstance().getDetectState());
        assertEquals("请把脸移入框内", activity.getParentView().getMessage().toString());

        activity.onBackPressed();
        assertEquals("[cancel -10300]", events.toString());
        assertTrue(activity.isFinishing());
        assertTrue(camera.isReleased());
        controller.pause().stop().destroy();
    }

    @Test
    public void failedDetectionOffersRetryAndEndsWhenTheCallerRefuses() {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        BiometricsManager manager = new BiometricsManager(app);
        manager.setEventListener(new RefusingRetryListener());
        manager.start(app);
        ActivityController<ALBiometricsActivity> controller =
                Robolectric.buildActivity(ALBiometricsActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        ALBiometricsActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        SaveErrorHandler.handleError(-10211);
        shadowOf(Looper.getMainLooper()).idle();
        DetectActionResultWidget result = activity.getParentView().getResultWidget();
        assertEquals(View.VISIBLE, result.getVisibility());
        assertEquals("刷脸未通过（-10211）", result.getText().toString());

        DetectActionResultWidget.getActionButton(result).performClick();
        assertEquals("[retry 0 1 1, cancel -10407]", events.toString());
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
    }

    private class RefusingRetryListener implements ALBiometricsEventListener, RetryListener {
        public void onSuccess(Bundle result) { events.add("success"); }
        public void onCancel(int code) { events.add("cancel " + code); }
        public void onBeforeRetry(OnRetryListener retryListener) { retryListener.onRetry(1); }
        public void onRetry(int oldRetryCount, int currentRetryCount, int failedCount) {
            events.add("retry " + oldRetryCount + " " + currentRetryCount + " " + failedCount);
        }
    }

    @Test
    public void deniedCameraPermissionIsAskedOnceThenClosesTheScreen() {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        Application app = RuntimeEnvironment.getApplication();

        ActivityController<ALBiometricsActivity> controller =
                Robolectric.buildActivity(ALBiometricsActivity.class, startThroughManager(app)).setup();
        ALBiometricsActivity activity = controller.get();
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertFalse(ServiceLocator.getService(BiometricsPresenter.class).logic.cameraController.isOpen());

        activity.onRequestPermissionsResult(1, new String[] {Manifest.permission.CAMERA}, new int[] {-1});
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
    }
}
