/*
 * Wraps a camera2 StreamConfigurationMap so callers get sizes as int pairs instead of Size
 * objects. Each query asks the map and converts its answer through toArray.
 */
package com.taobao.tixel.android.camera;

import android.hardware.camera2.params.StreamConfigurationMap;
import android.util.Size;

/**
 * A camera's output sizes as {width, height} pairs, read from the platform's stream configuration map.
 */
public class StreamConfigurationMapCompat {

    private final StreamConfigurationMap map;

    public StreamConfigurationMapCompat(StreamConfigurationMap map) {
        this.map = map;
    }

    public int[][] getOutputSizes(Class<?> klass) {
        return toArray(map.getOutputSizes(klass));
    }

    public int[][] getOutputSizes(int format) {
        return toArray(map.getOutputSizes(format));
    }

    public int[][] getHighResolutionOutputSizes(int format) {
        return toArray(map.getHighResolutionOutputSizes(format));
    }

    private static int[][] toArray(Size[] sizes) {
        // A null from the map stays null instead of becoming an empty array, so callers must check
        // for it.
        if (sizes == null) {
            return null;
        }
        int[][] result = new int[sizes.length][];
        for (int i = 0; i < sizes.length; i++) {
            // Entries keep the map's order and hold {width, height}; for example, a 1920x1080 Size
            // becomes {1920, 1080}.
            result[i] = new int[]{sizes[i].getWidth(), sizes[i].getHeight()};
        }
        return result;
    }
}
