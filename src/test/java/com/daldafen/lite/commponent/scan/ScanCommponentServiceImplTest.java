package com.daldafen.lite.commponent.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;

import com.daldafen.lite.commponent.scan.api.IScanCommponentService;
import com.daldafen.lite.commponent.scan.api.ScanCallback;
import com.daldafen.lite.module.core.boot.ServiceManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.taobao.taobao.scancode.gateway.activity.ScancodeGatewayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The scan service that the start registers (device.scan's) opens the scan page, whose camera
 * frames are decoded; the caller gets the code's text, or null when the page closes without one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowScanCamera.class)
public class ScanCommponentServiceImplTest {
    private final List<String> answers = new ArrayList<>();

    private ActivityController<ScancodeGatewayActivity> openScanPage() throws InterruptedException {
        // a phone with a back camera
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        ShadowScanCamera.opened = null;
        Application app = RuntimeEnvironment.getApplication();
        IScanCommponentService service = ServiceManager.getService(IScanCommponentService.class);
        service.scan(app, "device_scan", new ScanCallback() {
            @Override
            public void process(String content) {
                answers.add(content);
            }
        });
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ScancodeGatewayActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<ScancodeGatewayActivity> page = Robolectric.buildActivity(ScancodeGatewayActivity.class, started).setup();
        // the camera opens on its own thread, then the page starts the preview
        awaitPreview();
        assertNotNull("the scan page opens the camera", ShadowScanCamera.opened);
        assertTrue(shadowOf(ShadowScanCamera.opened).isPreviewing());
        return page;
    }

    /** Waits up to 5 s for a camera to be opened and previewing, running the main looper meanwhile. */
    private static void awaitPreview() throws InterruptedException {
        for (int i = 0; i < 500 && (ShadowScanCamera.opened == null || !shadowOf(ShadowScanCamera.opened).isPreviewing()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Waits up to 5 s for the camera to be released on its own thread. */
    private static void awaitRelease(Camera camera) throws InterruptedException {
        for (int i = 0; i < 500 && !shadowOf(camera).isReleased(); i++) {
            Thread.sleep(10);
        }
    }

    /** A preview frame (NV21) of the camera's preview size showing the given QR code, or nothing. */
    private static byte[] frame(Camera camera, String code) throws Exception {
        Camera.Size size = camera.getParameters().getPreviewSize();
        byte[] data = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(data, (byte) 255);
        Arrays.fill(data, size.width * size.height, data.length, (byte) 128);
        if (code != null) {
            int side = Math.min(size.width, size.height);
            BitMatrix matrix = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, side, side);
            for (int y = 0; y < side; y++) {
                for (int x = 0; x < side; x++) {
                    if (matrix.get(x, y)) {
                        data[y * size.width + x] = 0;
                    }
                }
            }
        }
        return data;
    }

    @Test
    public void theCodeInTheCameraGoesBackToTheCaller() throws Exception {
        ActivityController<ScancodeGatewayActivity> page = openScanPage();
        Camera camera = ShadowScanCamera.opened;

        // a frame with no code: the page keeps scanning
        shadowOf(camera).invokePreviewCallback(frame(camera, null));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(answers.isEmpty());
        assertFalse(page.get().isFinishing());

        String code = "https://m.storefront.example/pages/shop/shop?id=42";
        shadowOf(camera).invokePreviewCallback(frame(camera, code));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.get().isFinishing());
        page.pause().stop().destroy();
        awaitRelease(camera);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(code), answers);
        assertTrue("the page gives the camera back", shadowOf(camera).isReleased());
    }

    @Test
    public void theCameraFocusesAgainWhenThePageComesBack() throws Exception {
        ActivityController<ScancodeGatewayActivity> page = openScanPage();
        Camera first = ShadowScanCamera.opened;
        shadowOf(first).invokePreviewCallback(frame(first, null));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(first).hasRequestedAutoFocus());

        // the user leaves the page and comes back: the page gives the camera back and opens it anew
        ShadowScanCamera.opened = null;
        page.pause();
        awaitRelease(first);
        shadowOf(Looper.getMainLooper()).idle();
        page.resume();
        awaitPreview();
        Camera second = ShadowScanCamera.opened;
        shadowOf(second).invokePreviewCallback(frame(second, null));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(second).hasRequestedAutoFocus());
    }

    @Test
    public void leavingThePageWithoutACodeAnswersNull() throws Exception {
        ActivityController<ScancodeGatewayActivity> page = openScanPage();
        page.get().onBackPressed();
        assertTrue(page.get().isFinishing());
        page.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList((String) null), answers);
    }
}
