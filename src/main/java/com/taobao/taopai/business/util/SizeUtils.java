package com.taobao.taopai.business.util;

import com.taobao.taopai.util.MathUtil;

/**
 * Choosing camera sizes {width, height} by aspect ratio.
 */
public class SizeUtils {

    /**
     * Whether width/height is within the aspect tolerance of the ratio.
     */
    public static boolean isRatioMatched(int[] size, float ratio) {
        if (size == null || size[1] == 0) {
            return false;
        }
        return MathUtil.approxEquals(size[0] / (float) size[1], ratio);
    }

    /**
     * Of the sizes with the given aspect ratio, the one whose area is closest to the target's;
     * the target itself when none has that ratio.
     */
    public static int[] findBestSize(int[][] sizes, int[] target, float ratio) {
        int[] best = null;
        long targetArea = (long) target[0] * target[1];
        long bestDistance = Long.MAX_VALUE;
        if (sizes != null) {
            for (int[] size : sizes) {
                if (!isRatioMatched(size, ratio)) {
                    continue;
                }
                long distance = Math.abs((long) size[0] * size[1] - targetArea);
                if (distance < bestDistance) {
                    bestDistance = distance;
                    best = size;
                }
            }
        }
        return best != null ? best : target;
    }
}
