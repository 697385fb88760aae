/*
 * Static helpers for camera geometry and frame-rate choice. They derive the rotation between
 * sensor and display, build Matrix transforms for preview display and buffer coordinates from it,
 * pick a preview fps range by score, and choose values from capability lists. Front lenses,
 * detected by comparing facing with camera2's LENS_FACING_FRONT, get a mirror flip.
 */
package com.taobao.taopai.camera;

import android.graphics.Matrix;
import android.hardware.camera2.CameraCharacteristics;

import com.taobao.tixel.graphics.OrientationSupport;

import java.util.Arrays;
import java.util.Comparator;

public class CameraUtil {
    /**
     * For a back lens the display rotation is subtracted from the sensor rotation: sensor 90 and
     * display 270 give (90+360-270)%360 = 180. For a front lens both are subtracted: sensor 270
     * and display 90 give (720-270-90)%360 = 0.
     */
    public static int computeDisplayRotation(int sensorOrientation, int facing, int displayRotation) {
        if (CameraCharacteristics.LENS_FACING_FRONT != facing) {
            return (sensorOrientation + 360 - displayRotation) % 360;
        } else {
            return (360 * 2 - sensorOrientation - displayRotation) % 360;
        }
    }

    public static void buildPreviewDisplayMatrix(Matrix matrix, int width, int height, int sensorOrientation, int facing, int displayRotation) {
        float halfWidth = width / 2.0f;
        float halfHeight = height / 2.0f;
        final int rotation = computeDisplayRotation(sensorOrientation, facing, displayRotation);
        // Moves the centre to the origin so the mirror and the rotation pivot around it. The post
        // calls append to whatever the matrix already holds.
        matrix.postTranslate(-halfWidth, -halfHeight);
        if (CameraCharacteristics.LENS_FACING_FRONT == facing) {
            matrix.postScale(-1.f, 1.f);
        }
        matrix.postRotate(rotation);
        // A quarter turn swaps the axes, so the shift back uses the swapped half sizes: a 1280x720
        // frame turned 90 degrees is re-centred at (360, 640).
        if (rotation == 90 || rotation == 270) {
            matrix.postTranslate(halfHeight, halfWidth);
        } else {
            matrix.postTranslate(halfWidth, halfHeight);
        }
    }

    public static void buildPreviewBufferMatrix(Matrix matrix, int width, int height, int sensorOrientation, int facing, int displayRotation) {
        final float halfWidth = width / 2.0f;
        final float halfHeight = height / 2.0f;
        final int rotation = computeDisplayRotation(sensorOrientation, facing, displayRotation);
        // Inverse of the display matrix: the swapped centring is undone first, then the frame is
        // rotated back, mirrored and re-centred on the buffer size.
        if (rotation == 90 || rotation == 270) {
            matrix.postTranslate(-halfHeight, -halfWidth);
        } else {
            matrix.postTranslate(-halfWidth, -halfHeight);
        }
        matrix.postRotate(-rotation);
        if (CameraCharacteristics.LENS_FACING_FRONT == facing) {
            matrix.postScale(-1.f, 1.f);
        }
        matrix.postTranslate(halfWidth, halfHeight);
    }

    public static int getFrameRateRangeScore(int fps, int[] range) {
        final int min = range[0];
        final int max = range[1];

        if (max >= fps) {
            // Score of a range reaching fps. A lower max and a lower min both score higher: with
            // fps 30000, [15000,30000] gives 26250, [30000,30000] gives 22500 and [30000,60000]
            // gives 7500.
            return (6 * fps - 2 * max - min) / (4);
        } else {
            // A range below fps usually scores negative: [15000,24000] against 30000 gives
            // (45000+24000-120000)/4 = -12750.
            return (3 * min + max - 4 * fps) / (4);
        }
    }

    public static int[] selectFrameRateRange(int fps, int[][] frameRateRanges) {
        // Only the outer array is copied, so the caller's order is kept while the inner arrays are
        // shared. The ranges are scored against fps times 1000, so they must use that scale.
        final int[][] clone = frameRateRanges.clone();
        final int target = fps * 1000;

        Arrays.sort(clone, new Comparator<int[]>() {
            @Override
            public int compare(int[] o1, int[] o2) {
                // The negated difference sorts the highest score first, making clone[0] the pick.
                // An empty input throws on that index.
                return -(getFrameRateRangeScore(target, o1) - getFrameRateRangeScore(target, o2));
            }
        });
        return clone[0];
    }

    public static boolean contains(final int[] array, int value) {
        for (int num : array) {
            if (num == value) return true;
        }
        return false;
    }

    public static int findFirstSupported(int[] arrays, int... values) {
        for (int value : values) {
            if (contains(arrays, value)) {
                return value;
            }
        }
        // When no candidate is supported, the last one is returned anyway, and an empty values
        // list throws.
        return values[values.length - 1];
    }

    public static int computeOrientationCompensation(int facing, int currentOrientation) {
        int location = facing != CameraCharacteristics.LENS_FACING_FRONT ? 1 : 2;
        return OrientationSupport.getCompensation(location, currentOrientation);
    }
}
