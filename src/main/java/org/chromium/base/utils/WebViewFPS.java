package org.chromium.base.utils;

import org.chromium.base.UCBuild;
import org.chromium.base.helper.SystemProperties;

/**
 * Frame-rate debugging of the web view, switched on by the debug.uc.fps property.
 */
public class WebViewFPS {
    public static boolean ENABLE = false;
    private static int sRasterType;

    private WebViewFPS() {
    }

    public static void enableDebugIfNeeded() {
        ENABLE = SystemProperties.getBoolean(UCBuild.DEBUG_FPS, false);
    }

    /** The raster type of the last drawn frame, shown with the frame rate. */
    public static void setRasterType(int rasterType) {
        sRasterType = rasterType;
    }
}
