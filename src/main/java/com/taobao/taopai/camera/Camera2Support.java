/*
 * Answers camera2 capability questions from CameraCharacteristics: optical stabilization counts as
 * supported only when the lens's list of available stabilization modes includes ON.
 */
package com.taobao.taopai.camera;

import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraMetadata;
import android.os.Build;
import android.support.annotation.RequiresApi;

@RequiresApi(value = Build.VERSION_CODES.LOLLIPOP)
public class Camera2Support {
    public static boolean isOpticalStabilizationSupported(final CameraCharacteristics c) {
        return containsValue(c, CameraCharacteristics.LENS_INFO_AVAILABLE_OPTICAL_STABILIZATION, CameraMetadata.LENS_OPTICAL_STABILIZATION_MODE_ON);
    }

    private static boolean containsValue(CameraCharacteristics c,
                                         CameraCharacteristics.Key<int[]> key,
                                         int expectedValue) {
        // A device may not publish the key, so get can return null, and that counts as unsupported
        // rather than as an error.
        final int[] available = c.get(key);
        if (null == available) {
            return false;
        }

        // A plain linear scan, so an empty array also yields false.
        for (final int value : available) {
            if (value == expectedValue) {
                return true;
            }
        }

        return false;
    }
}
