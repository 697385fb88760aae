// Stand-in for the liveness SDK's camera size picker: the size whose ratio is nearest the screen's, at least
// the given width.
package com.alibaba.security.biometrics.service.util;

import android.hardware.Camera;

import java.util.List;

public class CamParaUtil {

    private static final CamParaUtil INSTANCE = new CamParaUtil();

    public static CamParaUtil getInstance() {
        return INSTANCE;
    }

    public Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, float screenRatio, int minWidth, int minHeight) {
        return pick(sizes, screenRatio, minWidth, minHeight);
    }

    public Camera.Size getOptimalPictureSize(List<Camera.Size> sizes, float screenRatio, int minWidth) {
        return pick(sizes, screenRatio, minWidth, 0);
    }

    private static Camera.Size pick(List<Camera.Size> sizes, float screenRatio, int minWidth, int minHeight) {
        Camera.Size best = null;
        float bestDiff = Float.MAX_VALUE;
        for (Camera.Size size : sizes) {
            int longSide = Math.max(size.width, size.height);
            int shortSide = Math.min(size.width, size.height);
            if (longSide < minWidth || shortSide < minHeight) {
                continue;
            }
            float diff = screenRatio > 0 ? Math.abs((float) longSide / shortSide - screenRatio) : 0;
            if (best == null || diff < bestDiff || (diff == bestDiff && size.width * size.height < best.width * best.height)) {
                best = size;
                bestDiff = diff;
            }
        }
        if (best == null && !sizes.isEmpty()) {
            best = sizes.get(0);
        }
        return best;
    }
}
