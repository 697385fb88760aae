package com.daldafen.lite.commponent.scan;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

/**
 * The device's camera for the scan tests: Robolectric's camera, remembering the one the scan page
 * opened so that a test can show it a frame.
 */
@Implements(Camera.class)
public class ShadowScanCamera extends ShadowCamera {
    static volatile Camera opened;

    @Implementation
    protected static Camera open(int cameraId) {
        opened = ShadowCamera.open(cameraId);
        return opened;
    }
}
