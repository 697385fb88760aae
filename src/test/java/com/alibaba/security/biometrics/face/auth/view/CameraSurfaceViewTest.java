/*
 * Checks how CameraSurfaceView and the CameraManager singleton open, preview and release the
 * camera as the surface comes and goes. A listener on the view writes each callback into the
 * events list and keeps the last preview frame, so each test can assert the exact order of
 * callbacks. The open camera is read from the manager's private camera field, so Robolectric's
 * shadow can report previewing, orientation and release. Because the manager and the shadow camera
 * table are static, tearDown resets both after every test.
 */
package com.alibaba.security.biometrics.face.auth.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;

import com.alibaba.security.biometrics.face.auth.camera.CameraManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CameraSurfaceViewTest {

    /**
     * JUnit builds a new test instance for each test method, so events and lastFrame start empty
     * in every test.
     */
    private final List<String> events = new ArrayList<>();
    private byte[] lastFrame;

    @After
    public void tearDown() {
        // The manager is a process-wide singleton, so its camera is released here to keep it from
        // carrying into the next test.
        CameraManager.getInstance().releaseCamera();
        ShadowCamera.clearCameraInfo();
    }

    private CameraSurfaceView newView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CameraSurfaceView view = new CameraSurfaceView(activity, null);
        view.setSurfaceViewListener(new CameraSurfaceView.SurfaceViewListener() {
            public void onSurfaceCreated() { events.add("created"); }
            public void onSurfaceDestroyed() { events.add("destroyed"); }
            public void onSurfaceChanged(int width, int height) { events.add("changed " + width + "x" + height); }
            public void onCameraOpened() { events.add("opened"); }
            public void onCameraError(int code) { events.add("error " + code); }
            public void onPreviewFrame(byte[] data, Camera camera) { lastFrame = data; }
        });
        return view;
    }

    /**
     * Reflection reads the manager's private camera field, because the test needs the Camera
     * object itself to get its shadow.
     */
    private static Camera openedCamera() throws Exception {
        Field field = CameraManager.class.getDeclaredField("camera");
        field.setAccessible(true);
        return (Camera) field.get(CameraManager.getInstance());
    }

    @Test
    public void frontCameraFromSettingsPreviewsFramesAndIsReleasedWithSurface() throws Exception {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(1, front);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Camera id 1 is stored under the manager's key in the biometrics_pref preferences;
        // startCamera is expected to open that id.
        activity.getSharedPreferences("biometrics_pref", Context.MODE_PRIVATE).edit()
                .putInt(CameraManager.KEY_CAMERA_ID, 1).commit();

        CameraSurfaceView view = newView();
        // The surface is reported as created before the camera starts, so the preview can begin as
        // soon as the camera opens.
        view.surfaceCreated(view.getSurfaceHolder());
        view.startCamera(true);

        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        ShadowCamera camera = shadowOf(openedCamera());
        assertTrue(camera.isPreviewing());
        // The front sensor is mounted at 270 degrees, and the expected display orientation is 90,
        // which is 360 − 270.
        assertEquals(90, camera.getDisplayOrientation());
        // A frame pushed through the shadow's preview callback must reach the listener's
        // onPreviewFrame unchanged.
        camera.invokePreviewCallback(new byte[] {1, 2, 3});
        assertArrayEquals(new byte[] {1, 2, 3}, lastFrame);

        view.surfaceDestroyed(view.getSurfaceHolder());
        assertTrue(camera.isReleased());
        // surfaceChanged is never called in this test, so the event list holds no "changed" entry.
        assertEquals("[created, opened, destroyed]", events.toString());
    }

    @Test
    public void previewWaitsForSurfaceAndDestroyWithoutSurfaceKeepsCamera() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        ShadowCamera.addCameraInfo(0, back);
        CameraSurfaceView view = newView();
        // startCamera is called with no surface yet, so the camera opens but no preview starts.
        view.startCamera(true);
        ShadowCamera camera = shadowOf(openedCamera());
        assertFalse(camera.isPreviewing());

        // Destroying the surface before it was ever created must leave the camera open, not
        // release it.
        view.surfaceDestroyed(view.getSurfaceHolder());
        assertFalse(camera.isReleased());

        // A surface change starts the waiting preview. The listener is given the manager's preview
        // size, not the 100×100 passed here, which is why the expected event is built from
        // getPreviewWidth and getPreviewHeight.
        view.surfaceChanged(view.getSurfaceHolder(), 0, 100, 100);
        assertTrue(camera.isPreviewing());
        int width = CameraManager.getInstance().getPreviewWidth();
        int height = CameraManager.getInstance().getPreviewHeight();
        assertTrue(width > 0 && height > 0);
        assertEquals("[opened, destroyed, changed " + width + "x" + height + "]", events.toString());
    }
}
