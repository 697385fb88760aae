package com.taobao.taopai.camera;

import com.taobao.tixel.api.android.camera.VideoStrategy;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

public class DefaultVideoStrategy implements VideoStrategy {

    private final int targetWidth;
    private int frameRate = 30;

    public DefaultVideoStrategy(int width) {
        targetWidth = width;
    }


    /**
     * Subtraction is fine here because sizes are small positive numbers.
     */
    private static void sortByWidthDescending(int[][] v) {
        Arrays.sort(v, new Comparator<int[]>() {
            @Override
            public int compare(int[] o1, int[] o2) {
                return o2[0] - o1[0];
            }
        });
    }

    /**
     * Finds the largest 16:9 size that fits.
     */
    private int[] selectPreviewSize(int[][] videoSizes) {
        // Copy, so the caller's array is not reordered.
        final int[][] clone = videoSizes.clone();
        sortByWidthDescending(clone);
        /* Find width less than limit and with minimal absolute difference. */

        for (int i = 0; i < clone.length; ++i) {
            final int[] item = clone[i];
            final int w = item[0];
            final int h = item[1];

            // Widths above the target are never taken in this pass. The sizes are sorted by width
            // descending, so the first exact 16:9 one within the target is also the closest to it.
            if (w <= targetWidth) {
                // Exact float equality, so sizes such as 1280x720 or 1920x1080 match but near-16:9
                // sizes do not.
                if (Float.compare((float) 16 / (float) 9, (float) w / (float) h) == 0) {
                    return item;
                }
            }
        }

        /* Select the closest width. */
        sortByHeight(clone);
        return selectClosestWidth(clone);
    }

    private int[] selectClosestWidth(int[][] videoSizes) {
        // Throws on an empty list, since there is no smallest element.
        return Collections.min(Arrays.asList(videoSizes), new Comparator<int[]>() {
            private int widthDistance(int[] size) {
                return Math.abs(targetWidth - size[0]);
            }
            @Override
            public int compare(int[] o1, int[] o2) {
                return widthDistance(o1) - widthDistance(o2);
            }
        });
    }

    @Override
    public int[] getPreviewFrameRateRange(int[][] frameRateRanges) {
        return CameraUtil.selectFrameRateRange(frameRate, frameRateRanges);
    }

    @Override
    public int[] getPreviewSize(int[][] previewVideoSizes) {
        return selectPreviewSize(previewVideoSizes);
    }

    private static void sortByHeight(int[][] videoSizes) {
        Arrays.sort(videoSizes, new Comparator<int[]>() {
            @Override
            public int compare(int[] a, int[] b) {
                return a[1] - b[1];
            }
        });
    }
}
